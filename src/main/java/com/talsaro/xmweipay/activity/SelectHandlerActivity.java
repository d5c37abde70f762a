/*
 * Shows a paged, pull-to-refresh list of operators fetched from the server and lets the user tick
 * one and hand it back to the screen that opened it. loadData decides whether a request starts
 * over at page 1 with a cleared list or asks for the next page, loadPage posts that request, and
 * operatorCallback appends the reply to the shared operators list and re-marks the current
 * selection. Row clicks move the single checked flag, and the confirm button packs the selected
 * operator into a result intent and finishes. The mode and any preselected operator are read from
 * the launching intent in onResume, which Android calls after onCreate.
 */
package com.talsaro.xmweipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.adapter.OperatorAdapter;
import com.talsaro.xmweipay.base.WeiBaseAvtivity;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.bean.OperatorsBean;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.billListView.ListViewPlus;
import com.talsaro.xmweipay.view.billListView.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 经办人列表
 */
public class SelectHandlerActivity extends WeiBaseAvtivity implements ListViewPlus.ListViewPlusListener{

    private TextView backButton;
    private TextView titleView;
    private TextView rightButton;

    private PinnedSectionListView listView;
    /**
     * Shared backing list for the adapter; loadData clears it on a refresh and the callback
     * appends each page, so it holds every page loaded so far in request order.
     */
    private ArrayList<OperatorsBean.OperatorBean> operators=new ArrayList<OperatorsBean.OperatorBean>();
    private OperatorAdapter operatorAdapter;

    private String userLogId;

    private LinearLayout noNetworkLayout;

    /**
     * Operator returned on confirm; null until it is set from the intent, a row click, or the
     * first item of a loaded page.
     */
    private OperatorsBean.OperatorBean selectedOperator;

    /***选择创建还是修改收款吗*/
    private String mode;

    /**
     * 当前页
     */
    private int pageIndex = 1;

    /**
     * The click position is shifted down by one to index operators, so position 1 maps to
     * operators.get(0).
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
           // Clearing every flag first keeps at most one row checked.
           clearChecked();
            selectedOperator=operators.get(position-1);
            selectedOperator.setChecked(true);
           
            // Passing the same list back to the adapter redraws the check marks.
            operatorAdapter.setData(operators);
           
        }

        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_select_handler);

        backButton = (TextView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        rightButton = (TextView) findViewById(R.id.tv_title_right);
        rightButton.setText("确定");
        rightButton.setTextColor(getResources().getColor(R.color.them_color));
        
        rightButton.setOnClickListener(this);
        titleView.setText(R.string.chose_name);

        listView = (PinnedSectionListView) findViewById(R.id.lv_name_list);
        listView.setLoadEnable(true);
        listView.setRefreshEnable(true);
        operatorAdapter = new OperatorAdapter(this,operators);
        listView.setAdapter(operatorAdapter);
        listView.setListViewPlusListener(this);
        listView.setOnItemClickListener(itemClickListener);
        
        // This account is sent as USR_OPR_LOG_ID with every page request.
        userLogId = PreferenceUtil.getUserAccount(this);
        
        noNetworkLayout = (LinearLayout) findViewById(R.id.layout_no_network);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        
        // Built before the first request because onError appends it to the load-error text.
        tipMessage = "，"+getResources().getString(R.string.forgot_pwd_tips)
                +"\n\t"
                +getResources().getString(R.string.phone_num);
        // The first load starts at page 1 with an empty list.
        loadData(0);

    }

    String tipMessage;
   
    /**
     * Every page, first or later, is posted with the account id and page number and lands in the
     * same operatorCallback.
     */
    private void loadPage(String pagenum) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("USR_OPR_LOG_ID", userLogId);
        params.put("CURRENTPAGE",pagenum);
        RequestBuilder builder = HttpClientHolder.post();
        builder.url(ApiConstants.OPERATOR_LIST_URL);
        builder.params(params);
        builder.build().execute(operatorCallback);

    }
    private void clearChecked(){
        if(operators!=null){
            for(OperatorsBean.OperatorBean o:operators){
               o.setChecked(false);
            }
        }
    }    
    /**
     * Replies are parsed into OperatorsBean by JsonGenericsSerializator before onResponse sees
     * them.
     */
    private JsonGenericsCallback<OperatorsBean> operatorCallback = new JsonGenericsCallback<OperatorsBean>(
            new JsonGenericsSerializator()) {

        @Override
        public void onError(Call call, Exception e, int id) {
            DialogUtil.hideLoading();
            // Undoes the increment made by loadData so the next load-more asks for the same page
            // again; page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogUtil.showTipDialog(
                    SelectHandlerActivity.this,
                    getResources().getString(R.string.load_error)+tipMessage);
        }

        @Override
        public void onResponse(OperatorsBean bean, int id) {
            DialogUtil.hideLoading();
            if (ApiConstants.SUCCESS_CODE.equals(bean.getMSG_CD())) {
                listView.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                ArrayList<OperatorsBean.OperatorBean> items = (ArrayList<OperatorsBean.OperatorBean>) bean
                        .getOperatorBean();
                if (items != null) {
                    // With no prior selection the first returned operator becomes the default,
                    // if the list holds one.
                    if(selectedOperator==null && !items.isEmpty()){
                        selectedOperator=items.get(0);
                        selectedOperator.setChecked(true);
                    }else{
                        // A selection passed in or made here is matched by USR_OPR_LOG_ID,
                        // because the new page holds fresh objects and not the stored instance.
                        for(int i=0;i<items.size();i++){
                            if(items.get(i).getUSR_OPR_LOG_ID().equals(selectedOperator.getUSR_OPR_LOG_ID())){
                                items.get(i).setChecked(true);
                            }
                        }
                    }
                    // Items are appended only after their check flags are set, so the adapter
                    // draws the marks on the first pass.
                    operators.addAll(items);
                    operatorAdapter.setData(operators);
                    // A page with fewer than 10 items is taken as the last one; for example 7
                    // items turns load-more off, while exactly 10 leaves it on and the next
                    // load-more asks for the following page.
                    if (items.size() < 10 ){
                        listView.setNoMoreData();
                    }
                } else {
                    // A success reply with no item list empties what is shown and reports the
                    // failed search.
                    operators.clear();
                    operatorAdapter.setData(operators);
                    DialogUtil.showToast(SelectHandlerActivity.this,
                             R.string.search_fail );

                }
            } else {
                // A non-success code rolls back the page number the same way onError does, then
                // shows the server's message.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                DialogUtil.showToast(SelectHandlerActivity.this, bean.getMSG_INF());
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                // With none loaded and none passed in there is nothing to confirm.
                if (selectedOperator == null) {
                    break;
                }
                Intent it;
                // mode is the launching intent's action; "create" puts CreateCollectCodeActivity
                // in the result intent and any other value ModifyCollectCodeActivity, and the
                // intent is returned through setResult, not started.
                if(mode.equals("create")){
                    it = new Intent(this, CreateCollectCodeActivity.class);
                }else{
                    it= new Intent(this, ModifyCollectCodeActivity.class);
                }
                it.putExtra("operator", selectedOperator);
                it.setAction("operator");

                // The result code is 0, the value of RESULT_CANCELED, so the caller has to read
                // the "operator" extra rather than test for RESULT_OK.
                setResult(0, it);
                finish();
                break;
            case R.id.btn_refresh:
                // Retrying from the no-network layout always starts again from page 1.
                loadData(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoadMore() {
        loadData(1);
    }

    /**
     * An index of 0 means refresh from page 1; any other value means the next page.
     */
    private void loadData(int index) {
        if (CommonUtil.isNetworkAvailable(this)) {
            DialogUtil.showLoading(this, R.string.loading);
            if (index == 0) {
                listView.setLoadEnable(true);
                operators.clear();
                listView.stopRefresh();
                pageIndex = 1;
            } else {
                listView.stopLoadMore();
                // The page number is raised before the request is made and rolled back if that
                // request fails.
                pageIndex++;
            }
            loadPage(Integer.toString(pageIndex));
        } else {
            // Offline with nothing loaded swaps the list for the no-network layout; offline with
            // items keeps them and only ends the list's refresh and load-more state.
            if (operators.size() <= 0) {
                noNetworkLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }
    }

    /**
     * The mode is read again from the intent on every resume; the passed-in operator is taken only
     * while none is selected, so a selection made in this screen stays when it comes back to the
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent it = getIntent();
        if (it != null) {
            mode=it.getAction();
            if (selectedOperator == null) {
                selectedOperator=(OperatorsBean.OperatorBean)it.getSerializableExtra("selectedOperator");
            }
        } 
    }

}
