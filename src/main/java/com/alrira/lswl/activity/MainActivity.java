/*
 * Main screen of the app. It loads a paged list of records from the server into a list that can
 * load more pages, switches between a home tab and a "mine" tab, offers a filter grid whose chosen
 * categories go to a results screen, and runs the user-info, sharing, privacy and account-deletion
 * flows on the mine page. On creation it fetches page 1, starts an update check, and may show a
 * promotional dialog whose version is remembered in shared preferences. The fields page and
 * totalPage are shared by getItemListData and loadMoreData, and any child activity that returns
 * resets page to 1 and reloads both the list and the user info. Login state is the single
 * "userToken" preference: an empty value means logged out, and logout, code 1000 responses and
 * account deletion all clear it.
 */
package com.alrira.lswl.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alrira.lswl.R;
import com.alrira.lswl.adapter.FilterGvAdapter;
import com.alrira.lswl.adapter.ItemAdapter;
import com.alrira.lswl.bean.FilterBean;
import com.alrira.lswl.bean.ItemBean;
import com.alrira.lswl.bean.ItemDetailBean;
import com.alrira.lswl.bean.ItemListBean;
import com.alrira.lswl.bean.UserInfoBean;
import com.alrira.lswl.bean.UserInfoListBean;
import com.alrira.lswl.util.ApiUtils;
import com.alrira.lswl.util.DialogUtils;
import com.alrira.lswl.util.GlideUtils;
import com.alrira.lswl.util.NetConstant;
import com.alrira.lswl.util.OkHttpClientManager;
import com.alrira.lswl.util.SharedPreferencesUtils;
import com.alrira.lswl.util.UpdateManager;
import com.alrira.lswl.util.Utils;
import com.alrira.lswl.view.CircleImageView;
import com.alrira.lswl.view.ListViewRefresh;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

public class MainActivity extends Activity implements View.OnClickListener {
    private final String TAG = "MainAct";
    /**
     * Backing list shared with the adapter: getItemListData replaces its contents and loadMoreData
     * appends to it, so the adapter must stay bound to this same instance.
     */
    private final List<ItemBean> itemBeanList = new ArrayList<>();
    private ImageView moreIcon;//筛选图标
    private LinearLayout myPageView, aboutUsView;
    private View noContentView;
    private TextView homeText, mineText;
    private ImageView homeIcon, mineIcon;//底部图标
    private ItemAdapter itemAdapter;//礼金列表adapter
    private FilterGvAdapter filterGvAdapter;//筛选列表adapter
    private UserInfoBean userInfo;
    private CircleImageView myIconView;//头像
    private RelativeLayout myLogoutView;//退出登录
    private TextView myNameView, appNameView;//appName、姓名
    private ListViewRefresh itemListView;
    /**
     * page is the last page requested and totalPage is overwritten from every response, even an
     * error one. The two are compared to decide whether load-more fetches another page or just
     * ends.
     */
    private int totalPage = 1, page = 1;
    private View filterView;//筛选界面
    /**
     * Selection state with one entry per name in filterNames, in the same order. Toggling replaces
     * an entry with a new FilterBean instead of changing the old one.
     */
    private final List<FilterBean> filterBeans = new ArrayList<>();//筛选
    /**
     * Indices 0 and 1 are the two "all" options (all income, all expense). The grid click handler
     * treats positions 0 and 1 as exclusive choices, so these two must stay first.
     */
    private final String[] filterNames = new String[]{"全部收入", "全部支出", "出生", "满月", "百日宴", "生日", "升学", "结婚", "乔迁", "聚会", "压岁钱", "探病", "白事", "其他"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        appNameView = findViewById(R.id.app_name);
        findViewById(R.id.search_button).setOnClickListener(this);
        findViewById(R.id.more_button).setOnClickListener(this);
        moreIcon = findViewById(R.id.more_icon);
        homeIcon = findViewById(R.id.home_icon);
        mineIcon = findViewById(R.id.mine_icon);
        homeText = findViewById(R.id.home_text);
        mineText = findViewById(R.id.mine_text);
        itemListView = findViewById(R.id.item_list);
        findViewById(R.id.tab_rb_home).setOnClickListener(this);
        findViewById(R.id.tab_rb_mine).setOnClickListener(this);
        findViewById(R.id.tab_rb_add).setOnClickListener(this);
        noContentView = findViewById(R.id.no_data);
        filterView = findViewById(R.id.filter);
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.filter_bottom).setOnClickListener(this);
        myPageView = findViewById(R.id.my_page);
        findViewById(R.id.my_icon_name).setOnClickListener(this);
        myIconView = findViewById(R.id.my_icon);
        myNameView = findViewById(R.id.my_name);
        findViewById(R.id.my_setting).setOnClickListener(this);
        findViewById(R.id.my_share).setOnClickListener(this);
        findViewById(R.id.my_about).setOnClickListener(this);
        findViewById(R.id.my_yinshi).setOnClickListener(this);
        myLogoutView = findViewById(R.id.my_logout);
        myLogoutView.setOnClickListener(this);
        aboutUsView = findViewById(R.id.about_us);
        findViewById(R.id.about_back).setOnClickListener(this);


        // The first page is requested before the update check and ad dialog. getItemListData uses
        // the page field, which starts at 1.
        getItemListData();
        // The file name joins the server's update version with the current time, so each download
        // gets its own file name.
        String fileName = "lswl-" + Utils.getStartBean(MainActivity.this).updateBean.apkVersion + "-" + Utils.getNowTime() + ".apk";
        UpdateManager updateManager = new UpdateManager(this, Utils.getStartBean(this).updateBean.apkUrl, fileName);
        updateManager.checkUpdate();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //显示广告
        if (isNeedShowAd()) {
            // isNeedShowAd compares the stored ad version with the server's, so the dialog appears
            // at most once per ad version after either button is pressed.
            showAdDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the storage permission directly instead of reading grantResults, so every request
        // code gets the same handling. When granted, it rebuilds the UpdateManager with the same
        // naming as onCreate and goes straight to the download dialog.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String fileName = "lswl-" + Utils.getStartBean(MainActivity.this).updateBean.apkVersion + "-" + Utils.getNowTime() + ".apk";
            UpdateManager updateManager = new UpdateManager(this, Utils.getStartBean(this).updateBean.apkUrl, fileName);
            updateManager.showDownloadDialog();
        } else {
            noPermissionDialog();
        }
    }

    /**
     * Shown when storage permission is missing. The confirm button opens this app's page in system
     * settings and finishes the activity; the other button only dismisses the dialog.
     */
    private void noPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_notice, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView dialogDesc = dialogView.findViewById(R.id.dialog_desc);
        TextView dialogYes = dialogView.findViewById(R.id.dialog_yes);
        TextView dialogNo = dialogView.findViewById(R.id.dialog_no);
        dialogTitle.setText("缺少必要权限");
        dialogDesc.setText("应用缺少必要权限，无法下载更新！");
        dialogYes.setText("去授权");
        dialogNo.setText("算了");
        builder.setView(dialogView);
        android.app.AlertDialog dialog = builder.show();
        dialogYes.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
            dialog.dismiss();
        });
        dialogNo.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * True only when the server's adVersion is greater than the stored one (default 0) and either
     * no package is named or that package is not installed. Example: stored 2, server 3, empty
     * package gives true; stored 3, server 3 gives false.
     */
    private boolean isNeedShowAd() {
        Object obj = SharedPreferencesUtils.getParam(MainActivity.this, "adVersion", 0);
        int adVersion = 0;
        // A null stored value leaves the default of 0, so any positive server version counts as
        // new.
        if (obj != null) {
            adVersion = (int) obj;
        }
        return Utils.getStartBean(MainActivity.this).adBean.adVersion > adVersion
                &&
                (TextUtils.isEmpty(Utils.getStartBean(MainActivity.this).adBean.adPackage)
                        || !isInstallApp(MainActivity.this, Utils.getStartBean(MainActivity.this).adBean.adPackage));
    }

    /**
     * Lists every installed package and compares each name, lowercased with the English locale, to
     * pkgName as given. Returns true on the first match and false when the loop ends without one.
     */
    public static boolean isInstallApp(Context context, String pkgName) {
        // 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            String packageName = packageInfos.get(i).packageName.toLowerCase(Locale.ENGLISH);
            if (packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    private void showAdDialog() {
        DialogUtils.getAlertDialog(MainActivity.this, true)
                .setTitle(Utils.getStartBean(this).adBean.adTitle)
                .setMessage(Utils.getStartBean(this).adBean.adDesc)
                .setPositiveButton(Utils.getStartBean(this).adBean.adButton, (dialogInterface, i) -> {
                    // The prefixes are tested one after another, not as else-if. A value with none
                    // of them does nothing except save the version.
                    if (Utils.getStartBean(MainActivity.this).adBean.adType.startsWith("qqun://")) {
                        //qq群
                        Utils.joinQQGroup(MainActivity.this, Utils.getStartBean(MainActivity.this).adBean.adType.replace("qqun://", ""));
                    }
                    if (Utils.getStartBean(MainActivity.this).adBean.adType.startsWith("http://") || Utils.getStartBean(MainActivity.this).adBean.adType.startsWith("https://")) {
                        //跳链接
                        Uri uri = Uri.parse(Utils.getStartBean(MainActivity.this).adBean.adType);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    if (Utils.getStartBean(MainActivity.this).adBean.adType.startsWith("apk://")) {
                        //下载apk
                        String fileUrl = Utils.getStartBean(MainActivity.this).adBean.adType.replace("apk://", "");
                        String fileName = "ad-" + Utils.getNowTime() + ".apk";
                        UpdateManager updateManager = new UpdateManager(MainActivity.this, fileUrl, fileName);
                        updateManager.showDownloadDialog();
                    }
                    //保存adVersion
                    SharedPreferencesUtils.setParam(MainActivity.this, "adVersion", Utils.getStartBean(MainActivity.this).adBean.adVersion);
                })
                .setNegativeButton("不再提醒", (dialogInterface, i) -> {
                    //保存adVersion
                    SharedPreferencesUtils.setParam(MainActivity.this, "adVersion", Utils.getStartBean(MainActivity.this).adBean.adVersion);
                })
                .show();
    }

    /**
     * Fetches the page held in page, with start parameters added by ApiUtils. On code 1 it
     * replaces the whole list, builds a new adapter and registers the click and load-more
     * listeners again. Any other code shows the server message, and code 1000 also clears the
     * token. Parse exceptions are only printed.
     */
    public void getItemListData() {
        String url = NetConstant.ITEM_LIST + "?page=" + page;
        OkHttpClientManager.getAsyn(ApiUtils.addStartParams(MainActivity.this, url), new OkHttpClientManager.StringCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    ItemListBean itemListBean = ItemListBean.fromJSONData(json);
                    int code = itemListBean.code;
                    String msg = itemListBean.msg;
                    // totalPage is taken before the code check, so a failed response still updates
                    // it.
                    totalPage = itemListBean.totalPage;
                    if (code == 1) {
                        itemBeanList.clear();
                        itemBeanList.addAll(itemListBean.itemBeanList);
                        // Toggles between the empty placeholder and the list, so an empty first
                        // page shows the no-data view.
                        if (itemBeanList.size() == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                            itemListView.setVisibility(View.GONE);
                        } else {
                            noContentView.setVisibility(View.GONE);
                            itemListView.setVisibility(View.VISIBLE);
                        }
                        // A fresh adapter over the same itemBeanList. loadMoreData later calls
                        // notifyDataSetChanged on this instance.
                        itemAdapter = new ItemAdapter(MainActivity.this, itemBeanList);
                        itemListView.setAdapter(itemAdapter);
                        itemAdapter.notifyDataSetChanged();
                        //点击列表项
                        itemListView.setOnItemClickListener((parent, view, position, id) -> {
                            // The clicked position maps to itemBeanList index position - 1. The
                            // detail screen is started for a result, so returning from it triggers
                            // onActivityResult and reloads page 1.
                            if (position <= itemBeanList.size()) {
                                Intent intent = new Intent(MainActivity.this, ItemDetailActivity.class);
                                intent.putExtra("itemId", itemBeanList.get(position - 1).itemId);
                                startActivityForResult(intent, 1);
                            }
                        });

                        // Load-more waits 500 ms on a new Handler, then checks the page fields.
                        // Example: page 2 of 3 fetches page 3, while page 3 of 3 only ends the
                        // loading state.
                        itemListView.setOnLoadMoreListener(() -> new Handler().postDelayed(() -> {
                            Log.i(TAG, "page-" + page + ",totalPage-" + totalPage);
                            if (page < totalPage) {
                                loadMoreData();
                            } else {
                                itemListView.finishLoadMore();
                            }

                        }, 500));
                        // When the first response already covers every page, the loading state
                        // ends at once so no further load is offered.
                        if (page >= totalPage) {
                            itemListView.finishLoadMore();
                        }
                    } else {
                        if (code == 1000) {
                            //更新userToken
                            SharedPreferencesUtils.setParam(MainActivity.this, "userToken", "");
                        }
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(MainActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * page is incremented before the URL is built, so the request asks for the next page. Every
     * failure path (a code other than 1, a parse exception, a network failure) decrements it
     * again, so the next attempt asks for the same page. Example: page 2 requests 3 and falls back
     * to 2 on failure.
     */
    private void loadMoreData() {
        page++;
        String url = NetConstant.ITEM_LIST + "?page=" + page;
        OkHttpClientManager.getAsyn(ApiUtils.addStartParams(MainActivity.this, url), new OkHttpClientManager.StringCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    ItemListBean itemListBean = ItemListBean.fromJSONData(json);
                    int code = itemListBean.code;
                    String msg = itemListBean.msg;
                    totalPage = itemListBean.totalPage;
                    if (code == 1) {
                        // Appends instead of clearing, and relies on itemAdapter already being
                        // set. That holds because the load-more listener is only registered after
                        // a successful getItemListData.
                        itemBeanList.addAll(itemListBean.itemBeanList);
                        itemAdapter.notifyDataSetChanged();
                        if (itemBeanList.size() == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                            itemListView.setVisibility(View.GONE);
                        } else {
                            noContentView.setVisibility(View.GONE);
                            itemListView.setVisibility(View.VISIBLE);
                        }
                        // Ends the load-more spinner on success. Without this, the list would keep
                        // showing its loading state.
                        itemListView.finishLoadMore();
                    } else {
                        if (code == 1000) {
                            //更新userToken
                            SharedPreferencesUtils.setParam(MainActivity.this, "userToken", "");
                        }
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                        page--;
                        itemListView.finishLoadMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    page--;
                    itemListView.finishLoadMore();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(MainActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                page--;
                itemListView.finishLoadMore();
            }
        });
    }

    /**
     * Opening the filter rebuilds the grid each time. hideFilter only hides the view and restores
     * the icon, so selections survive until reset.
     */
    private void showFilter() {
        filterView.setVisibility(View.VISIBLE);
        moreIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_filter_open));
        getFilterData();
    }

    private void hideFilter() {
        filterView.setVisibility(View.GONE);
        moreIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_filter_close));
    }

    /**
     * filterBeans is filled only when empty, so earlier choices survive reopening. Tapping
     * position 0 or 1 first resets everything. Tapping any other position clears both "all"
     * entries but keeps other categories selected. Either way the tapped entry is then toggled.
     * Example: with categories 3 and 5 chosen, tapping 0 leaves only 0 selected. With 0 chosen,
     * tapping 4 leaves only 4 selected.
     */
    private void getFilterData() {
        GridView filterGv = findViewById(R.id.filter_gv);
        if (filterBeans.size() < 1) {
            for (String filterName : filterNames
            ) {
                FilterBean filterBean = new FilterBean(filterName, false);
                filterBeans.add(filterBean);
            }
        }
        filterGvAdapter = new FilterGvAdapter(MainActivity.this, filterBeans);
        filterGv.setAdapter(filterGvAdapter);
        //添加监听器 设置哪一选项选中
        filterGv.setOnItemClickListener((parent, view, position, id) -> {
            FilterBean filterBean;
            Log.i(TAG, "点击了" + filterBeans.get(position).filterName);
            if (position <= 1) {//点击全部
                resetChose();
            } else {//点击其他
                // The two "all" entries are replaced with unselected copies that keep their names.
                // The entry at 0 is handled before 1 so that each index still points to the same
                // entry.
                filterBean = new FilterBean(filterBeans.get(0).filterName, false);
                filterBeans.remove(0);
                filterBeans.add(0, filterBean);

                filterBean = new FilterBean(filterBeans.get(1).filterName, false);
                filterBeans.remove(1);
                filterBeans.add(1, filterBean);
            }

            //选中
            filterBean = new FilterBean(filterBeans.get(position).filterName, !filterBeans.get(position).isChose);
            filterBeans.remove(position);
            filterBeans.add(position, filterBean);
            filterGvAdapter.notifyDataSetChanged();
        });
        // Refreshes the grid when it is first built, before any click.
        filterGvAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking. It is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 弹出退出对话框
     */
    private void showExitDialog() {
        // Skips the dialog while the activity is finishing, so no dialog is shown for a window
        // that is going away.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Theme_Transparent);
            View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_exit, null);
            TextView dialogYes = dialogView.findViewById(R.id.dialog_yes);
            TextView dialogNo = dialogView.findViewById(R.id.dialog_no);
            builder.setView(dialogView);
            final Dialog dialog = builder.show();
            // Dismisses the dialog before finishing, so the dialog is not left attached to a
            // finished activity.
            dialogYes.setOnClickListener(v -> {
                dialog.dismiss();
                finish();
            });
            dialogNo.setOnClickListener(v -> dialog.dismiss());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It closes the filter first, then the about page, and otherwise
        // asks for exit confirmation, so back never closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterView.getVisibility() == View.VISIBLE) {
                hideFilter();
            } else if (aboutUsView.getVisibility() == View.VISIBLE) {
                aboutUsView.setVisibility(View.GONE);
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View view) {
        // Read once per click. An empty token is treated as logged out by the add, search and
        // avatar cases.
        String userToken = (String) SharedPreferencesUtils.getParam(MainActivity.this, "userToken", "");
        switch (view.getId()) {
            case R.id.tab_rb_home://点击首页按钮
                Log.i(TAG, "点击首页按钮");
                myPageView.setVisibility(View.GONE);
                appNameView.setVisibility(View.VISIBLE);
                homeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_home_chosed));
                mineIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_mine_unchose));
                homeText.setTextColor(getResources().getColor(R.color.selector_text_color));
                mineText.setTextColor(getResources().getColor(R.color.epgColor));
                break;
            case R.id.tab_rb_mine://点击我的按钮
                Log.i(TAG, "点击我的按钮");
                myPageView.setVisibility(View.VISIBLE);
                appNameView.setVisibility(View.GONE);
                homeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_home_unchose));
                mineIcon.setImageDrawable(getResources().getDrawable(R.mipmap.main_mine_chosed));
                homeText.setTextColor(getResources().getColor(R.color.epgColor));
                mineText.setTextColor(getResources().getColor(R.color.selector_text_color));
                // Refreshes the mine page each time its tab is opened. With no token, getUserInfo
                // falls through to logout to show the logged-out look.
                getUserInfo();
                break;
            case R.id.tab_rb_add://点击添加按钮
                if (!TextUtils.isEmpty(userToken)) {
                    // Started for a result so that returning reloads page 1 and the user info
                    // through onActivityResult, whatever the result code.
                    startActivityForResult(new Intent(MainActivity.this, AddRecordActivity.class), 1);
                } else {
                    Toast.makeText(MainActivity.this, "请登录后再添加", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 1);
                }
                break;
            case R.id.filter_bottom://点击筛选界面底部
                // The area below the grid closes the filter without submitting, so choices remain
                // for the next opening.
                hideFilter();
                break;
            case R.id.more_button://点击筛选按钮
                Log.i(TAG, "点击筛选按钮");
                if (filterView.getVisibility() == View.VISIBLE) {
                    hideFilter();
                } else {
                    showFilter();
                }
                break;
            case R.id.my_about://点击关于按钮
                Log.i(TAG, "点击关于按钮");
                aboutUsView.setVisibility(View.VISIBLE);
                break;
            case R.id.reset://点击筛选重置按钮
                Log.i(TAG, "点击筛选重置按钮");
                resetChose();
                // filterGvAdapter is null until the filter has been opened once. resetChose still
                // rebuilds the state so the next opening shows everything unselected.
                if (filterGvAdapter != null) {
                    filterGvAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.search_button://点击搜索按钮
                Log.i(TAG, "点击搜索按钮");
                if (!TextUtils.isEmpty(userToken)) {
                    startActivity(new Intent(MainActivity.this, SearchActivity.class));
                } else {
                    Toast.makeText(MainActivity.this, "请登录后再搜索", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 1);
                }
                break;
            case R.id.submit://点击筛选确认按钮
                Log.i(TAG, "点击筛选确认按钮");
                submitChose();
                break;
            case R.id.my_icon_name://点击头像姓名按钮
                Log.i(TAG, "点击头像姓名按钮");
                // Opens login only when logged out. A tap while logged in does nothing.
                if (TextUtils.isEmpty(userToken)) {
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 1);
                }
                break;
            case R.id.my_logout://点击退出登录按钮
                Log.i(TAG, "点击退出登录按钮");
                logout();
                break;
            case R.id.my_setting://点击我的设置
                // This case only logs; no screen is opened.
                Log.i(TAG, "点击我的设置");
                break;
            case R.id.my_share://点击分享按钮
                Log.i(TAG, "点击分享按钮");
                shareApp();
                break;
            case R.id.my_yinshi://点击隐私按钮
                Log.i(TAG, "点击隐私按钮");
                showYinShiDialog();
                break;
            case R.id.about_back://点击退出关于我们
                Log.i(TAG, "点击退出关于我们");
                aboutUsView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds every entry as unselected in filterNames order instead of editing the existing
     * ones. Callers must notify the adapter afterwards.
     */
    private void resetChose() {
        filterBeans.clear();
        for (String filterName : filterNames
        ) {
            FilterBean filterBean = new FilterBean(filterName, false);
            filterBeans.add(filterBean);
        }
    }

    /**
     * Joins the chosen names with a comma after each and drops the final comma. Example: choosing
     * 出生 and 满月 gives "出生,满月". The shortest name has two characters, so a single choice is at
     * least three characters long and passes the length check. With nothing chosen, an empty
     * string is sent.
     */
    private void submitChose() {
        StringBuilder sb = new StringBuilder();
        for (FilterBean filterBean : filterBeans
        ) {
            if (filterBean.isChose) {
                sb.append(filterBean.filterName).append(",");
            }
        }
        String filter = sb.toString();
        if (filter.length() > 2) {
            filter = filter.substring(0, filter.length() - 1);
        } else {
            filter = "";
        }
        // Hands the joined string to the results screen, then hides the filter.
        Intent intent = new Intent(MainActivity.this, FilterResultActivity.class);
        intent.putExtra("filter", filter);
        startActivity(intent);
        hideFilter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes. Any returning child (login, add, detail) resets to
        // page 1 and reloads the list and user info.
        super.onActivityResult(requestCode, resultCode, data);
        page = 1;
        getItemListData();
        getUserInfo();
    }


    /**
     * With a token, requests the user info. Code 1 fills the avatar and name and shows the logout
     * row, code 1000 logs out, and other codes show the message. Without a token it calls logout,
     * which also resets the mine page and hides the item list.
     */
    public void getUserInfo() {
        String userToken = (String) SharedPreferencesUtils.getParam(MainActivity.this, "userToken", "");
        if (!TextUtils.isEmpty(userToken)) {
            String url = NetConstant.USER_INFO;
            OkHttpClientManager.getAsyn(ApiUtils.addStartParams(MainActivity.this, url), new OkHttpClientManager.StringCallback() {
                @Override
                public void onResponse(String json) {
                    try {
                        UserInfoListBean userInfoListBean = UserInfoListBean.fromJSONData(json);
                        // userInfo is assigned before the code is checked, so it holds whatever
                        // the response carried, even on failure.
                        userInfo = userInfoListBean.userInfo;
                        if (userInfoListBean.code == 1) {
                            Log.i("login", "=====>" + userInfo.icon);
                            GlideUtils.loadImage(MainActivity.this, userInfo.icon, myIconView, null);
                            myNameView.setText(userInfo.userName);
                            myLogoutView.setVisibility(View.VISIBLE);
                        } else if (userInfoListBean.code == 1000) {
                            logout();
                        } else {
                            Toast.makeText(MainActivity.this, userInfoListBean.msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    Toast.makeText(MainActivity.this, "获取失败", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            logout();
        }
    }

    /**
     * Callback for removing third-party authorization during logout. Each handler only logs, and
     * an error also shows its message.
     */
    UMAuthListener logoutListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("logout", "===>onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Log.i("logout", "===>成功了");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.i("logout", "===>失败");
            Toast.makeText(MainActivity.this, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Log.i("logout", "===>取消了");
        }
    };

    /**
     * 注销登录
     * 清除用户信息
     */
    private void logout() {
        // The token is split on underscores. With at least four parts, the text before the first
        // '-' of the first part names the login platform. Example: a first part of "qq-…" gives
        // "qq" and removes the QQ authorization. Unknown platforms and shorter tokens skip this
        // step.
        String userToken = (String) SharedPreferencesUtils.getParam(MainActivity.this, "userToken", "");
        String[] userInfos = new String[0];
        if (userToken != null) {
            userInfos = userToken.split("_");
        }
        if (userInfos.length >= 4) {
            String platform = userInfos[0].split("-")[0];
            Log.i("logout", "platform===>" + platform);
            switch (platform) {
                case "qq":
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, logoutListener);
                    break;
                case "weixin":
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, logoutListener);
                    break;
            }
        }
        // The token and the mine page are reset on every path, whatever the platform step did.
        SharedPreferencesUtils.setParam(MainActivity.this, "userToken", "");
        Glide.with(MainActivity.this).load(R.mipmap.m_pic1).asBitmap().into(myIconView);
        myNameView.setText("未登录");
        myLogoutView.setVisibility(View.GONE);
        // Also hides the list and shows the no-content view, so the home list looks empty until
        // the next successful load.
        noContentView.setVisibility(View.VISIBLE);
        itemListView.setVisibility(View.GONE);
    }

    private void showYinShiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Theme_Transparent);
        View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_yinshi, null);
        WebView webView = dialogView.findViewById(R.id.wv_yinshi);
        webView.loadUrl("http://dnw.app.example/apilswl/yingshi_lswl.html");
        TextView dialogYes = dialogView.findViewById(R.id.dialog_yes);
        TextView dialogNo = dialogView.findViewById(R.id.dialog_no);
        dialogYes.setText("我知道了");
        dialogNo.setText("我要注销账号");
        builder.setView(dialogView);
        final Dialog dialog = builder.show();
        dialogYes.setOnClickListener(v -> {
            dialog.dismiss();
            //记录已经显示过
            SharedPreferencesUtils.setParam(MainActivity.this, "isShowYinShi", true);
        });
        dialogNo.setOnClickListener(v -> {
            dialog.dismiss();
            //显示警告dialog
            showWarnDialog();
        });
    }

    /**
     * Second step of account deletion. Only the confirm button calls deleteUser; the other button
     * just closes the dialog.
     */
    private void showWarnDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_notice, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView dialogDesc = dialogView.findViewById(R.id.dialog_desc);
        TextView dialogYes = dialogView.findViewById(R.id.dialog_yes);
        TextView dialogNo = dialogView.findViewById(R.id.dialog_no);
        dialogTitle.setText("账号注销提醒");
        dialogDesc.setText("注销账号后您的所有数据都将被删除\n\n确定需要注销吗？");
        dialogYes.setText("确定注销");
        dialogNo.setText("我再想想");
        builder.setView(dialogView);
        android.app.AlertDialog dialog = builder.show();
        dialogYes.setOnClickListener(v -> {
            dialog.dismiss();
            deleteUser();
        });
        dialogNo.setOnClickListener(v -> dialog.dismiss());
    }

    private void deleteUser() {
        String url = NetConstant.DELETE_USER;
        // ItemDetailBean is used here only to read code and msg. Code 1 runs logout, code 1000
        // clears the token without resetting the views, and the server message is shown in every
        // case that parses. A parse failure shows a "data empty" message instead.
        OkHttpClientManager.getAsyn(ApiUtils.addStartParams(MainActivity.this, url), new OkHttpClientManager.StringCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    ItemDetailBean itemDetailBean = ItemDetailBean.fromJSONData(json);
                    int code = itemDetailBean.code;
                    String msg = itemDetailBean.msg;
                    if (code == 1) {
                        //成功 清除用户信息
                        logout();
                    } else if (code == 1000) {
                        //重新登陆
                        SharedPreferencesUtils.setParam(MainActivity.this, "userToken", "");
                    }
                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(MainActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the shared link. The second underscore part of the token is added as uid only when
     * the token has exactly four parts, so a token with any other number of parts, or a logged-out
     * user, shares the plain link.
     */
    private void shareApp() {
        UMImage image = new UMImage(this, R.mipmap.ic_launcher);//资源文件
        String url = "";
        String uid = "";
        String userToken = (String) SharedPreferencesUtils.getParam(MainActivity.this, "userToken", "");
        if (!TextUtils.isEmpty(userToken)) {
            String[] userInfos = new String[0];
            if (userToken != null) {
                userInfos = userToken.split("_");
            }
            if (userInfos.length == 4) {
                uid = userInfos[1];
            }
        }
        if (!TextUtils.isEmpty(uid)) {
            url = "http://www.app.example/lswl.html?uid=" + uid;
        } else {
            url = "http://www.app.example/lswl.html";
        }
        // Web card with a title, the launcher icon as thumbnail and a description. The share panel
        // offers only WeChat, QQ, WeChat Moments and Qzone.
        UMWeb web = new UMWeb(url);
        web.setTitle("礼上往来APP");//标题
        web.setThumb(image);  //缩略图

        web.setDescription("我正在使用礼上往来APP，记录收礼和送礼详情，人情往来再也不愁，随看随取，还能实时统计数据，真的很方便，邀请你使用。");//描述
        new ShareAction(MainActivity.this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE)
                .setCallback(umShareListener).open();
    }

    /**
     * All share results are ignored, so a success, an error or a cancel leaves the screen
     * unchanged.
     */
    private final UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
