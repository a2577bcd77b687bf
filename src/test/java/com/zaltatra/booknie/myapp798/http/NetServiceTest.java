package com.zaltatra.booknie.myapp798.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.FlowListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The stub backend answers the app's own requests from its state: follow a user, then the follow list shows them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetServiceTest {

    @Test
    public void followedUserIsInTheFollowList() {
        AppHost.storeLine();
        AppHost.launch();
        List<String> names = new ArrayList<>();
        NetService.toFollowUser(false, "2", new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel obj) {
                NetService.getFollowList(UserModelCotrol.getUser().getId() + "", "1", new NetService.OnRequestCallback<FlowListModel>() {
                    @Override
                    public void onSuccess(FlowListModel model) {
                        model.getData().getList().forEach(u -> names.add(u.getNickname()));
                        names.add("done");
                    }

                    @Override
                    public void onFail(String msg) {
                        names.add("fail " + msg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                names.add("fail " + msg);
            }
        });
        AppHost.runUntil(() -> !names.isEmpty() && names.get(names.size() - 1).matches("done|fail.*"), 10000);
        assertEquals("done", names.get(names.size() - 1));
        assertTrue(names.toString(), names.contains("林夕"));
    }
}
