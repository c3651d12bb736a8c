/*
 * Spring configuration that picks the storage, persistence and path beans by probing the classpath
 * once, when the class loads. The S3 SDK being present selects the S3 adapter, S3 client config
 * and S3 path strategy. The Oracle driver being present selects the JDBC data source and the JDBC
 * DAO. Otherwise a fake DAO and filesystem paths are used. Every bean is
 * @ConditionalOnMissingBean, so an application can replace any of them by declaring its own bean
 * of that type.
 */
package renrano.combofs.init;

import renrano.combofs.api.ComboFs;
import renrano.combofs.api.ComboS3;
import renrano.combofs.api.adapters.ComboFsAdapter;
import renrano.combofs.api.adapters.ComboFsS3Adapter;
import renrano.combofs.config.JdbcDataSource;
import renrano.combofs.config.S3Config;
import renrano.combofs.id.IdMaker;
import renrano.combofs.id.impl.SequenceIdImpl;
import renrano.combofs.path.PathMaker;
import renrano.combofs.path.impl.PathMakerFSImpl;
import renrano.combofs.path.impl.PathMakerS3Impl;
import renrano.combofs.persist.ComboFileDao;
import renrano.combofs.persist.impl.ComboFileDaoJDBCImpl;
import renrano.combofs.persist.impl.FakeDaoJDBCImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ComboFSAutoConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(ComboFSAutoConfiguration.class);

    protected static boolean s3Available;
    protected static boolean oracleAvailable;

    static{
        // Class.forName either returns a class or throws, so the flag is true exactly when the
        // class loads. Catching Throwable also covers linkage errors such as NoClassDefFoundError.
        try{
            s3Available = null != Class.forName("com.amazonaws.services.s3.AmazonS3");
        }catch(Throwable t) {
            s3Available = false;
        }
        try{
            oracleAvailable = null != Class.forName("oracle.jdbc.OracleDriver");
        }catch(Throwable t) {
            oracleAvailable = false;
        }
    }


    /**
     * Only one of initComboFs and initComboS3 is registered, by whether the S3 SDK is on the
     * classpath; the S3 adapter is also the ComboFs bean.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnMissingClass("com.amazonaws.services.s3.AmazonS3")
    public ComboFs initComboFs(){
        ComboFs template = null;
        if(!s3Available){
            logger.info("使用操作系统文件系统（默认策略）...");
            template = new ComboFsAdapter();
        }
        return template;
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnClass(name = "com.amazonaws.services.s3.AmazonS3")
    public ComboS3 initComboS3(){
        ComboS3 template = null;
        if(s3Available){
            logger.info("启用S3文件系统...");
            template = new ComboFsS3Adapter();
        }
        return template;
    }


    @Bean
    @ConditionalOnMissingBean
    public JdbcDataSource initDataSource(){
        // The data source, and therefore the JFinal Db setup, is created only when the Oracle
        // driver class is present.
        if(oracleAvailable){
            logger.info("初始化JDBC数据源...");
            return new JdbcDataSource();
        }
        return null;
    }


    @Bean
    @ConditionalOnMissingBean
    public S3Config initS3Client(){
        if(s3Available){
            logger.info("初始化S3客户端...");
            return new S3Config();
        }
        return null;
    }


    @Bean
    @ConditionalOnMissingBean
    public ComboFileDao Dao(){
        // This method and initDao both declare a ComboFileDao under @ConditionalOnMissingBean, so
        // once one of them has registered, the condition skips the other.
        if(oracleAvailable){
            logger.info("初始化Oracle Dao...");
            return new ComboFileDaoJDBCImpl();
        }
        // Without the Oracle driver, a DAO that stores nothing is used.
        return new FakeDaoJDBCImpl();
    }


    @Bean
    @ConditionalOnMissingBean
    public PathMaker initPath(){
        // The path strategy follows the same S3 probe as the storage adapter, so the two stay
        // paired.
        if(s3Available) {
            logger.info("初始化S3目录规划策略...");
            return new PathMakerS3Impl();
        }else {
            logger.info("初始化默认目录规划策略...");
            return new PathMakerFSImpl();
        }
    }

    @Bean
    @ConditionalOnMissingBean
    public IdMaker initSequence(){
        logger.info("初始化默认的ID生成策略...");
        // The sequence implementation is built with the value 1L.
        return new SequenceIdImpl(1L);
    }

    @Bean
    @ConditionalOnMissingBean
    public ComboFileDao initDao(){
        logger.info("初始化默认JDBC持久化对象...");
        return new ComboFileDaoJDBCImpl();
    }


}
