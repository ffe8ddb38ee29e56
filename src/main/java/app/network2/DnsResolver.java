package app.network2;

/**
 * Dns resolver 接口
 */
public interface DnsResolver {
}
