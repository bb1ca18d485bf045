package com.obdera.framework.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.LibraryTests;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.provider.cache.CacheRequest;
import com.obdera.framework.provider.db.DbRequest;
import com.obdera.framework.provider.volley.BaseParser;
import com.obdera.framework.provider.volley.JsonPostRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;
import com.obdera.framework.util.FileUtil;
import com.obdera.stub.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loading through a DataProvider from the network, the database and the file cache, driven by a BaseBuilder. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    static final String OFFLINE_URL = "http://127.0.0.1:8765/base/offlineTime.shtm";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A request to the offline time API: POST uid, answer {"code","result"}. */
    static class Type implements RequestType {
        final String url;
        final Map<String, String> params = new HashMap<String, String>();

        Type(String url, String uid) {
            this.url = url;
            params.put("uid", uid);
        }

        public String getKey() { return "离线时长"; }
        public void putParam(String key, String value) { params.put(key, value); }
        public Map<String, String> getParams() { return params; }
        public String getUrl() { return url; }
        public String name() { return "OFFLINE_TIME"; }
    }

    /** Offline minutes from the server, the database (rows given by the test) or the cached answer. */
    static class OfflineProvider extends DataProvider<String> {
        static List<String> dbRows;

        OfflineProvider(RequestType type, BuilderInterface<String> callback) {
            super(type, callback);
        }

        public JsonStringRequest createNetRequest() {
            return new JsonPostRequest(baseType.getUrl()) {
                public Map<String, String> buildParams() {
                    return baseType.getParams();
                }
            };
        }

        public DbRequest<String> createDbRequest() {
            return new DbRequest<String>(baseType) {
                public void execute(BuilderStep<String> step) {
                    listener.onSuccess(dbRows);
                }
            };
        }

        public CacheRequest createCacheRequest() {
            return new CacheRequest(baseType);
        }

        public BaseParser<String> createParser() {
            return new BaseParser<String>() {
                public List<String> parse(BuilderStep<String> step, String result) {
                    try {
                        return Arrays.asList(new JSONObject(result).optString("result"));
                    } catch (JSONException e) {
                        return null;
                    }
                }
            };
        }
    }

    static void writeCache(String url, String text) {
        File dir = BaseVolleyApplication.applicationContext.getDir("app_temp_cache", Context.MODE_PRIVATE);
        FileUtil.writeFile(new File(dir, HashUtil.hash(url)).getPath(), text, "");
    }

    @Test
    public void builderLoadsFromNetDatabaseAndCache() throws Exception {
        OfflineProvider.dbRows = Arrays.asList("480");
        writeCache(OFFLINE_URL, "{\"code\":\"1\",\"result\":300}");
        final List<BuilderStep<String>> steps = new ArrayList<BuilderStep<String>>();
        BaseBuilder<String> builder = new BaseBuilder<String>(new Type(OFFLINE_URL, "10002"), new BuilderCallback<String>() {
            public void onResult(BuilderStep<String> step) {
                steps.add(step);
            }
        }) {
            public DataProvider<String> createProvider() {
                return new OfflineProvider(config, this);
            }

            public BuilderOrder<String> createOrder() {
                return new BuilderOrder<String>(0, 1, 2);
            }
        };
        builder.start();
        assertTrue(LibraryTests.waitFor(() -> steps.size() == 3));
        // users.txt gives lisi (10002) 240 minutes
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(steps.get(0).getType(), steps.get(1).getType(), steps.get(2).getType()));
        assertEquals(Arrays.asList("240"), steps.get(0).getData());
        assertEquals(Arrays.asList("480"), steps.get(1).getData());
        assertEquals(Arrays.asList("300"), steps.get(2).getData());
        for (BuilderStep<String> step : steps) {
            assertTrue(step.getFlag());
        }
    }

    @Test
    public void failedRequestEmptyDatabaseAndEmptyCacheReportNoData() throws Exception {
        final List<BuilderStep<String>> steps = new ArrayList<BuilderStep<String>>();
        OfflineProvider provider = new OfflineProvider(new Type("http://127.0.0.1:8765/base/none.shtm", "1"),
                new BuilderInterface<String>() {
                    public void onResult(BuilderStep<String> step) {
                        steps.add(step);
                    }
                });
        provider.requestFromNet();
        assertTrue(LibraryTests.waitFor(() -> steps.size() == 1));
        assertFalse(steps.get(0).getFlag());

        OfflineProvider.dbRows = new ArrayList<String>();
        provider.requestFromDatabase(new BuilderStep<String>(1));
        provider.requestFromCache();
        assertEquals(3, steps.size());
        // an empty database result leaves the flag unset; a missing cache file is a failure
        assertNull(steps.get(1).getFlag());
        assertFalse(steps.get(2).getFlag());
        assertNull(steps.get(2).getData());
    }

    @Test
    public void netProviderReportsAnswerAndFailure() throws Exception {
        final List<String> results = new ArrayList<String>();
        for (String path : new String[]{"checkUserName.shtm?userName=zhangsan", "none.shtm"}) {
            new BaseNetProvider(Request.Method.GET, "http://127.0.0.1:8765/base/" + path, null) {
                public void handleSuccess(String response) {
                    results.add(response);
                }

                public void handleFailure(String response) {
                    results.add("fail");
                }
            }.send();
            final int n = results.size() + 1;
            assertTrue(LibraryTests.waitFor(() -> results.size() == n));
        }
        assertEquals("zhangsan", new JSONObject(results.get(0)).getString("userName"));
        assertEquals("fail", results.get(1));
    }
}
