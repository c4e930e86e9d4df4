package com.kr4.parade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kr4.hbaserver.ParadeServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DataStoreTest extends ParadeTestCase {

    /** The sample parade's pullData answer, as Gson gives it to the app. */
    static Map<String, Object> sample() throws IOException {
        String json = new String(ParadeServer.class.getResourceAsStream("sample_parade.json").readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> all = new Gson().fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
        return (Map<String, Object>) all.get("pullData");
    }
}
