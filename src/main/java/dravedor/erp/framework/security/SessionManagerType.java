package dravedor.erp.framework.security;

/**
 * Session管理方式定义
 *
 */
public enum SessionManagerType {
    /**
     * Local only suits a single server. Servers in a cluster need Redis so that every node sees
     * the same sessions.
     */
    Local,  // 在单服务器运行环境中，Session信息缓存在服务器自己内部
    Redis   // 采用Redis进行Session信息的存储，
    //   注意，在多个位于同一公网环境服务器集群中，
    //   应该保存当前Session在一个共享位置中存储，当前采用Redis来解决此问题。
}
