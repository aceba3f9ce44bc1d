-- 表名为实体类名、列名为属性名的下划线形式(见 DaoImpl)

create table if not exists data_cate (
	cate_id varchar(64) primary key,
	cate_ename varchar(100),
	cate_cname varchar(200),
	cate_status varchar(10),
	sys_ename varchar(100),
	create_time bigint,
	update_time bigint
);

create table if not exists data_item (
	item_id varchar(64) primary key,
	cate_ename varchar(100),
	item_value varchar(200),
	item_text varchar(500),
	item_remark varchar(1000),
	item_status varchar(10),
	father_id varchar(64),
	father_value varchar(200),
	full_ename varchar(2000),
	full_cname varchar(4000),
	tree_level varchar(10),
	sub_count int,
	create_time bigint,
	update_time bigint
);

create table if not exists seq (
	seq_ename varchar(200) primary key,
	seq_cname varchar(200),
	first_get_time varchar(30),
	last_get_time varchar(30),
	step_value int,
	start_value bigint,
	next_value bigint,
	update_count bigint
);
