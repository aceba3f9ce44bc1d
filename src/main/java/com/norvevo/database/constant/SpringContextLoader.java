/*
 * Spring calls setApplicationContext when it registers this bean, storing the context in a static
 * field so static getBean can reach it from anywhere.
 */
package com.norvevo.database.constant;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring上下文，供非Spring管理的代码按名称获取Bean
 */
public class SpringContextLoader implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static Object getBean(String name) {
		// Until Spring has set the context it is null, so this call only works after startup.
		return context.getBean(name);
	}
}
