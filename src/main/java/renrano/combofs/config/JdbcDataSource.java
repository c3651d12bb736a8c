/*
 * Reads database settings from Spring properties, builds a Druid connection pool from them and
 * starts a JFinal ActiveRecord plugin on that pool, so that the static Db helpers used by the DAO
 * can run SQL. initDB does this once when Spring calls it. The pool must be started before
 * ActiveRecord is started, because ActiveRecord takes its connections from the pool. The SQL
 * dialect and transaction level are chosen from keywords in the JDBC URL.
 */
package renrano.combofs.config;

import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.CaseInsensitiveContainerFactory;
import com.jfinal.plugin.activerecord.dialect.MysqlDialect;
import com.jfinal.plugin.activerecord.dialect.OracleDialect;
import com.jfinal.plugin.druid.DruidPlugin;

import java.sql.Connection;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class JdbcDataSource {

    @Value("${combofs.db.url}")
    protected String dbUrl;

    @Value("${combofs.db.username:any}")
    protected String username;

    @Value("${combofs.db.password:any}")
    protected String password;

    @Value("${db.removeAbandoned:false}")
    protected boolean removeAbandoned;

    @Value("${db.removeAbandonedTimeout:300000}")
    protected int removeAbandonedTimeout;

    @Value("${db.initialSize:2}")
    protected int initialSize;

    @Value("${db.minIdle:1}")
    protected int minIdle;

    @Value("${db.maxActive:5}")
    protected int maxActive;

    protected DruidPlugin druid;

    @Autowired
    public void initDB(){
        System.out.println("初始化数据源....");
        druid = new DruidPlugin(dbUrl, username, password);
        druid.setInitialSize(initialSize);
        druid.setMinIdle(minIdle);
        druid.setMaxActive(maxActive);
        druid.setRemoveAbandoned(removeAbandoned);
        druid.setRemoveAbandonedTimeoutMillis(removeAbandonedTimeout);
        // The pool is started before the ActiveRecord plugin below, which draws its connections
        // from this pool.
        druid.start();
        System.out.println("数据源初始化完成！");
        System.out.println("初始化 Active Record....");
        // The two-argument overload passes dbUrl only for dialect detection and uses a random
        // config name.
        initActiveRecordPlugin(dbUrl,druid).start();
        System.out.println("Active Record 初始化完成！");
    }

    protected ActiveRecordPlugin initActiveRecordPlugin(String dsName,String dbUrl,DruidPlugin druid){
        ActiveRecordPlugin arp = new ActiveRecordPlugin(dsName, druid);
        // These are plain substring tests, not URL parsing. If a URL holds both "mysql" and
        // "oracle", the Oracle dialect wins because it is set last. For "sqlite" no dialect is
        // set, only the isolation level.
        if (dbUrl.contains("mysql")) {
            arp.setDialect(new MysqlDialect());
        }
        if (dbUrl.contains("sqlite")) {
            arp.setTransactionLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        if (dbUrl.contains("oracle")) {
            arp.setDialect(new OracleDialect());
        }
        // Records built through this factory look up column names without regard to case.
        arp.setContainerFactory(new CaseInsensitiveContainerFactory(true));
        return arp;
    }

    protected ActiveRecordPlugin initActiveRecordPlugin(String dbUrl,DruidPlugin druid){
        // The name is 10 random letters, so repeated calls register configs under different names.
        String dsName = RandomStringUtils.randomAlphabetic(10);
        return initActiveRecordPlugin(dsName,dbUrl,druid);
    }

}
