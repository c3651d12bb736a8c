/*
 * Holds file metadata as a string map that converts to and from a JSON text with fastjson. It
 * supports fluent building through build, add and set.
 */
package renrano.combofs.model;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.Map;

public class FileMeta {

    private Map<String,String> map = Maps.newHashMap();

    public static FileMeta build(){
        return new FileMeta();
    }

    public FileMeta set(String jsonMeta){
        // Replaces the whole map with the parsed JSON, discarding any pairs added before.
        map = JSONObject.parseObject(jsonMeta, Map.class);
        return this;
    }

    public FileMeta add(String name,String value){
        map.put(name,value);
        return this;
    }

    /**
     * Serializes the current map, for example {"a":"1"} after add("a","1").
     */
    public String get(){
        return JSONObject.toJSONString(map);
    }

    public Map<String,String> getData(){
        return map ;
    }

    public String get(String key){
        return map.get(key);
    }


}
