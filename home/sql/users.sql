-- Users of the data area database, checked by UserSessionService.login (password = MD5 hex).
CREATE TABLE IF NOT EXISTS sys_user (
	userId VARCHAR(32) NOT NULL PRIMARY KEY,
	userName VARCHAR(100) NOT NULL,
	password CHAR(32) NOT NULL
) DEFAULT CHARSET = utf8mb4;

-- the demo user (password "demo")
INSERT IGNORE INTO sys_user (userId, userName, password) VALUES ('demo', '演示用户', MD5('demo'));
