package renrano.combofs.api;

import com.amazonaws.services.s3.model.ObjectMetadata;

import java.net.URL;
import java.util.Date;

/**
 * Adds S3-only access by bucket key. Files saved by id use the id's decimal string as their key.
 */
public interface ComboS3 extends ComboFs {

    /**
     * 获取可公开访问的url
     *
     * @param fileKey Bucket Key
     * @return URL
     */
    URL getUrl(String fileKey);

    /**
     * 获取可公开访问的url
     *
     * @param fileKey Bucket Key
     * @param expired 失效时间
     * @return URL
     */
    URL getUrl(String fileKey, Date expired);

    /**
     * 截止当前存储在S3上的Tag数据(MetaData)，可能随时变化
     * @param fileKey Bucket Key
     */
    ObjectMetadata getMeta(String fileKey);


}
