-- 画面控件权限（FormAuthorityManager）：某菜单项打开的画面中，一个用户组（userId为''）或一个用户（userGroupId为''）
-- 对一个控件的权限，authority为客户端使用的权限值。由bin/services载入，可重复执行
CREATE TABLE IF NOT EXISTS sys_formitemauthority (
	menuItemId VARCHAR(64) NOT NULL,
	userGroupId VARCHAR(32) NOT NULL DEFAULT '',
	userId VARCHAR(32) NOT NULL DEFAULT '',
	formItemId VARCHAR(64) NOT NULL,
	authority VARCHAR(32) NOT NULL,
	PRIMARY KEY (menuItemId, userGroupId, userId, formItemId)
) DEFAULT CHARSET = utf8mb4;
