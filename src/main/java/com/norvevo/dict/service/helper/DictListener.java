/*
 * Starts the dictionary cache load once. The first application event of any kind sets isStart, and
 * every later event returns at once. Only a refresh or environment-change event with a positive
 * timestamp looks up the dataItemManager bean and calls initSystemCache; if a close event arrives
 * first, it only sets the flag.
 */
package com.norvevo.dict.service.helper;

import com.norvevo.database.constant.SpringContextLoader;
import com.norvevo.dict.manager.DataItemManager;

import org.springframework.cloud.context.environment.EnvironmentChangeEvent;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * 数据字典监听器
 * 
 */
public class DictListener implements ApplicationListener<ApplicationEvent> {
	
	/**
	 * 是否已处理过事件(只处理第一次收到的事件,避免重复初始化缓存)
	 */
	public static boolean isStart = false;

    @Override
    public void onApplicationEvent(ApplicationEvent event) {
    	if(isStart){
    		return;
    	}
        if (event instanceof ContextClosedEvent) {

        } else if (event instanceof ContextRefreshedEvent || event instanceof EnvironmentChangeEvent) {
        	if(event.getTimestamp() > 0){
        		DataItemManager dataItemManager = (DataItemManager) SpringContextLoader.getBean("dataItemManager");
        		dataItemManager.initSystemCache();	
        	}            
        }
        isStart = true;
    }
}
