package com.zaltatra.booknie.myapp798.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1 and 2: the start, the line, automatic login and the config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstLaunchFetchesTheLinesThenLogsInAndShowsTheTabs() {
        Activity main = AppHost.launch();
        String lines = AppHost.app().getSharedPreferences("LineManger", Context.MODE_PRIVATE).getString("net_line_data", "");
        assertTrue(lines, lines.contains("\"address\":\"http://127.0.0.1\""));
        assertEquals(AppHost.SERVER.baseUrl(), Constant.BaseUrl);
        assertTrue(UserModelCotrol.getUser().getId() > 0);
        assertNotNull(GlobalSetting.M_COFIG_MODEL);
        for (String tab : new String[]{"首页", "标签", "小说", "社区", "我的"}) {
            assertNotNull(tab, AppHost.find(main, android.widget.TextView.class, tab));
        }
    }
}
