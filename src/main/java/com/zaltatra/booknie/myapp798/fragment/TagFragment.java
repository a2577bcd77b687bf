/*
 * Builds the tag page. The left side is a list of tag classes read from the JSON string
 * tag_class_list_1 in the global config, and the right side is a child TagContainerFragment that
 * shows the selected class. The first class starts selected and supplies the child's initial class
 * id. Tapping another class marks it in the adapter and asks the same child instance to reload
 * through refreshData, without replacing it. Two header views lead to the write popup on
 * MainActivity and to the search screen.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FragmentUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.MainActivity;
import com.zaltatra.booknie.myapp798.activity.SearchMovieActivity;
import com.zaltatra.booknie.myapp798.adapter.HomeLeftAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.List;

public class TagFragment extends BaseFrag implements View.OnClickListener {
    private RelativeLayout rl_search;
    private TextView tv_search_tip;
    private LinearLayout id_ll_search;
    private RecyclerView rvTag;
    private FrameLayout flConainer;
    /**
     * The class selected in the left list; its classid string is parsed as an int before it is
     * passed to the child.
     */
    private TabBean currentTabBean;
    private HomeLeftAdapter homeLeftAdapter;
    /**
     * Created once in initLeftTag and reused for every class change.
     */
    private TagContainerFragment tagContainerFragment;


    @Override
    public void handleArguments() {

    }

    @Override
    public void initView() {
        rl_search = view.findViewById(R.id.rl_search);
        tv_search_tip = view.findViewById(R.id.tv_search_tip);
        id_ll_search = view.findViewById(R.id.id_ll_search);
        rvTag = view.findViewById(R.id.rvTag);
        rvTag.setLayoutManager(new LinearLayoutManager(mAct));
        flConainer = view.findViewById(R.id.flConainer);
        id_ll_search.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        homeLeftAdapter = new HomeLeftAdapter();
        rvTag.setAdapter(homeLeftAdapter);
        initLeftTag();
    }

    private void initLeftTag() {
        CofigModel cofigModel = GlobalSetting.M_COFIG_MODEL;
        // If the config, its data or the class list is missing or empty, neither the left list nor
        // the child fragment is set up.
        if (cofigModel==null) return;
        CofigModel.DataBean data = cofigModel.getData();
        if (data==null) return;
        String tag_class_list_1 = data.getTag_class_list_1();
        // Gson reads the string as a JSON array of TabBean; for example, entries with classid "3"
        // and "5" give two tabs, and the child starts on class 3.
        List<TabBean> tabBeans = new Gson().fromJson(tag_class_list_1, new TypeToken<List<TabBean>>() {
        }.getType());
        if (tabBeans==null || tabBeans.isEmpty()) return;
        // Marked before the list is handed to the adapter, so the first class is already selected.
        tabBeans.get(0).isSel = true;
        currentTabBean = tabBeans.get(0);
        homeLeftAdapter.setNewInstance(tabBeans);
        homeLeftAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<TabBean> data1 = homeLeftAdapter.getData();
            currentTabBean = data1.get(position);
            homeLeftAdapter.notifyData(position);
            // Integer.parseInt throws NumberFormatException if classid is not numeric.
            tagContainerFragment.refreshData(Integer.parseInt(currentTabBean.getClassid()));
        });
        // The click listener above reads this field only when a tab is tapped, which happens after
        // this assignment.
        tagContainerFragment =TagContainerFragment.getInstance(Integer.parseInt(currentTabBean.getClassid()));
        // Added through the child fragment manager into flConainer, so its lifecycle follows this
        // fragment.
        FragmentUtils.replace(getChildFragmentManager(),tagContainerFragment,R.id.flConainer);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_tag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_ll_search) {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // The write popup belongs to MainActivity, so the tap does nothing when the fragment
            // has no activity or is hosted by a different one.
            if (mAct==null) return;
            if (!(mAct instanceof MainActivity)) return;
            ((MainActivity)mAct).showWritePop();

        } else if (id == R.id.rl_search) {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            SearchMovieActivity.startSearchMovieActivity(mAct);
        }
    }
}
