package com.obdera.classroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.obdera.classroom.cdelplayer.paper.OldPaperParser;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.classroom.cdelplayer.paper.PaperParser;
import com.obdera.classroom.cdelplayer.paper.TimeConverter;
import com.obdera.classroom.cdelplayer.paper.TimeNode;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    /** Notes keep their time as "h:m:s" text: seconds to text and back, and what cannot be a time. */
    @Test
    public void timeConverter() {
        TimeConverter timer = new TimeConverter();
        assertEquals("00:01:23", timer.formatTime(83500 / 1000));
        assertEquals("01:00:05", timer.formatTime(3605));
        assertEquals("00:00:00", timer.formatTime(-4));
        assertEquals(83, timer.parseTime(timer.formatTime(83)));
        assertEquals(65, timer.parseTime("1:05"));
        assertEquals(7, timer.parseTime("7"));
        assertEquals(-1, timer.parseTime(null));
        assertEquals(-1, timer.parseTime("ab:cd"));
    }

    /** The new handout answer: code, paper and time points. */
    @Test
    public void newPaper() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kcjy><code>1</code><paper><![CDATA[<p>第一讲</p>]]></paper>"
                + "<timelist><timeNode><id>node001</id><timestart>00:00:00</timestart><timeEnd>00:01:05</timeEnd></timeNode>"
                + "<timeNode><id>node002</id><timestart>\"00:01:05\"</timestart><timeEnd>00:03:20</timeEnd></timeNode></timelist></kcjy>";
        Map<String, Object> map = PaperParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("1", map.get("code"));
        assertEquals("<p>第一讲</p>", map.get("paper"));
        List<TimeNode> nodes = (List<TimeNode>) map.get("timelist");
        assertEquals(2, nodes.size());
        assertEquals(65000, nodes.get(1).getTimeStart());

        // A broken answer has no code: the downloader then saves nothing.
        assertFalse(PaperParser.parse(new ByteArrayInputStream("<kcjy><code>1".getBytes("UTF-8"))).containsKey("code"));
    }

    /** The old handout's images point at local files; relative ones are fetched from the image server under the courseware path. */
    @Test
    public void oldPaperImages() {
        String html = "<p><img src=\"img/a.gif\"/><img src='http://other/b.jpg'/><img src=\"img/a.gif\"/></p>";
        HashMap<String, Object> result = OldPaperParser.parse(html, "/cw/c100/", "/sd/c100", "http://images.example/");
        Map<String, String> images = (Map<String, String>) result.get("map");
        String a = "/sd/c100/" + HashUtil.hash("http://images.example/cw/c100/img/a.gif") + ".gif";
        assertEquals(2, images.size());
        assertEquals(a, images.get("http://images.example/cw/c100/img/a.gif"));
        String b = images.get("http://other/b.jpg");
        assertEquals("<p><img src=\"" + a + "\"/><img src='" + b + "'/><img src=\"" + a + "\"/></p>", result.get("html"));
        assertNull(OldPaperParser.parse("", "/cw", "/sd", "http://images.example"));
    }

    /** A downloaded handout is read from paper.xml with this device's key and shown in the view. */
    @Test
    public void paperViewShowsDownloadedPaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("cware").toFile();
        FileUtil.writeFile(new File(dir, "paper.xml").getPath(), "<p>已下载的讲义</p>", DeviceUtil.getDeviceId(context));
        PaperForClass paper = new PaperForClass(context);
        paper.init("c100", "http://cware.example/c100/", "v1", dir.getPath());
        paper.loadPaper();
        paper.showPaper();
        assertEquals("<p>已下载的讲义</p>", shadowOf(paper).getLastLoadDataWithBaseURL().data);
        assertEquals("http://cware.example/c100/", shadowOf(paper).getLastLoadDataWithBaseURL().baseUrl);
    }
}
