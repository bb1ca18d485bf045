package com.obdera.stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The endpoints that the classroom helpers call: courseware video files (downloaded
 * whole or by byte range, and probed before playing), the video server addresses, the lecture
 * time points, and the courseware key service. The key service is a licence server: its
 * stand-in always refuses.
 */
class ClassroomEndpoints {

    static final String DATA = StubServer.DATA_DIR + "/classroom/";

    static void register() {
        // 课件视频文件：内容由课件ID、视频ID算出，大小见videos.txt
        StubServer.route("/classroom/videofile", new StubServer.Endpoint() {
            public String answer(StubServer.Call call) throws Exception {
                int size = videoSize(call.param("cwareID"), call.param("videoID"));
                if (size < 0) {
                    call.status = 404;
                    return "no video " + call.param("cwareID") + "/" + call.param("videoID");
                }
                call.contentType = "application/octet-stream";
                call.bytes = videoBytes(call.param("cwareID") + "/" + call.param("videoID"), size);
                return "";
            }
        });
        StubServer.Endpoint serverIp = new StubServer.Endpoint() {
            public String answer(StubServer.Call call) throws Exception {
                List<String> servers = lines("servers.txt");
                if (call.param("time").isEmpty() || call.param("pkey").isEmpty()) {
                    return "{\"code\":0,\"msg\":\"参数错误\"}";
                }
                String ip = servers.get(Math.abs(call.param("schoolID").hashCode()) % servers.size());
                return "{\"code\":1,\"serverIp\":\"" + ip + "\",\"timeParam\":\"{\\\"msg\\\":\\\""
                        + StubServer.md5(call.param("time")) + "\\\"}\"}";
            }
        };
        StubServer.route("/analysisApi/getServerIP.shtm", serverIp);
        StubServer.Endpoint ipList = new StubServer.Endpoint() {
            public String answer(StubServer.Call call) throws Exception {
                return "{\"code\":1,\"ip\":\"" + String.join("#", lines("servers.txt")) + "\"}";
            }
        };
        StubServer.route("/analysisApi/getiplist.shtm", ipList);
        StubServer.route("/analysisApi/getDownIp.shtm", ipList);
        // 讲义时间点
        StubServer.route("/wangxiao/api/getTime.ashx", new StubServer.Endpoint() {
            public String answer(StubServer.Call call) throws Exception {
                StringBuilder sb = new StringBuilder();
                for (String line : lines("timelist.txt")) {
                    String[] f = line.split("\\s+");
                    if (f[0].equals(call.param("id"))) {
                        sb.append("<timeNode><id>").append(f[1]).append("</id><timestart>").append(f[2])
                                .append("</timestart><timeEnd>").append(f[3]).append("</timeEnd></timeNode>");
                    }
                }
                if (sb.length() == 0) {
                    call.status = 404;
                    return "no time list for " + call.param("id");
                }
                call.contentType = "text/xml; charset=utf-8";
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><timelist>" + sb + "</timelist>";
            }
        });
        // 课件密钥（授权服务）：替身总是拒绝
        StubServer.route("/api/getCwareKey.shtm", new StubServer.Endpoint() {
            public String answer(StubServer.Call call) {
                return "{\"code\":0,\"msg\":\"授权服务拒绝：" + call.param("cwID") + "\"}";
            }
        });
    }

    static int videoSize(String cwareId, String videoId) throws Exception {
        for (String line : lines("videos.txt")) {
            String[] f = line.split("\\s+");
            if (f[0].equals(cwareId) && f[1].equals(videoId)) {
                return Integer.parseInt(f[2]);
            }
        }
        return -1;
    }

    /** The file's content: MD5 blocks chained from its name. */
    static byte[] videoBytes(String name, int size) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] out = new byte[size];
        byte[] block = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i += 16) {
            block = md.digest(block);
            System.arraycopy(block, 0, out, i, Math.min(16, size - i));
        }
        return out;
    }

    static List<String> lines(String file) throws Exception {
        List<String> result = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(DATA + file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                result.add(line.trim());
            }
        }
        return result;
    }
}
