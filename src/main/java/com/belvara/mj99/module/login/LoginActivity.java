package com.belvara.mj99.module.login;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.bus.EventSubscriber;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.LoginResultHolder;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.SearchHistoryPrefs;
import com.belvara.mj99.databinding.ActivityLoginBinding;
import com.belvara.mj99.databinding.LoginActivityBinding;
import com.belvara.mj99.databinding.LoginMobileItemBinding;
import com.belvara.mj99.widget.DragLayout;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
    private LoginController presenter;
    private BindingHolder binding;
    private ArrayList<String> accounts;
    private LoginPresenter viewModel;
    private boolean useNewLayout;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useNewLayout = AppPrefs.getInstance().isNewLoginType();
        binding = new BindingHolder(DataBindingUtil.setContentView(this,useNewLayout ? R.layout.tf_activity_new_login:R.layout.tf_activity_login));
        showTitle(useNewLayout ? "手机号快捷登录":"登录");
        accounts = SearchHistoryPrefs.getInstance().getHistory();
        viewModel = new LoginPresenter(this,binding.getBinding());
        presenter = new LoginController(ApiClient.getInstance(),viewModel);
        viewModel.setPresenter(presenter);

        addSubscription(RxBus.getInstance(). observe(LoginResultHolder.class).take(1). subscribe(new EventSubscriber<LoginResultHolder>(){
            @Override protected void onEvent(LoginResultHolder result){
                if(result.getResult() != null){
                    finish();
                }
            }
        }));

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        binding.setViewModel(viewModel);

        binding.title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        binding.title.getPaint().setAntiAlias(true);//抗锯齿

        if(accounts.isEmpty()){
            binding.logo.setVisibility(View.GONE);
        } else {
            binding.logo.setVisibility(View.VISIBLE);
            binding.mobileList.setHasFixedSize(true);
            binding.mobileList.setLayoutManager(new LinearLayoutManager(this));

            MobileListAdapter mobileListAdapter = new MobileListAdapter(accounts);
            binding.mobileList.setAdapter(mobileListAdapter);

        }

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                if(viewModel.showPassword.get()){
                    viewModel.showPassword.set(false);
                } else {
                    moveDragLayoutToBottom();
                }

                return false;
            }
        };

        binding.mobileInput.setOnTouchListener(touchListener);
        binding.codeInput.setOnTouchListener(touchListener);

        binding.dragLayout.setOnTouchListener(new View.OnTouchListener(){
            @Override public boolean onTouch(View v,MotionEvent event){
                hideKeyboard();
                viewModel.showPassword.set(false);
                return false;

            }
        });

    }




    public void moveDragLayoutToBottom(){
        if(binding.dragLayout != null && binding.dragLayout instanceof DragLayout){
            ((DragLayout) binding.dragLayout).switchToBottom();

        }
    }


    public void focusCodeInput(){
        binding.codeInput.requestFocus();
        if(binding.codeInput.getText() != null){
            binding.codeInput.setSelection(binding.codeInput.getText().length());

        }

        if(inputMethodManager.isActive()){
            inputMethodManager.showSoftInput(binding.codeInput,0);

        }

    }

    public void hideKeyboard(){
        if(inputMethodManager.isActive()){
            inputMethodManager.hideSoftInputFromWindow(binding.mobileInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public void setMobileNumber(String mobile){
        binding.mobileInput.setText(mobile);
        if(mobile != null){
            binding.mobileInput.setSelection(mobile.length());
        }

    }



    @Override
    public void onBackPressed(){
        if(!LoginManager.getInstance().isLoggedIn()){
            RxBus.getInstance().post(new LoginResultHolder());
        }

        super.onBackPressed();

    }


    private class MobileListAdapter extends RecyclerView.Adapter{
        private List<String> items;

        public MobileListAdapter(List<String> items){
            this.items = items;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
            return createItemHolder(parent,viewType);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position){
            bindItemHolder((MobileViewHolder) viewHolder,position);
        }

        @Override public int getItemCount(){
            return items.size();
        }

        public MobileViewHolder createItemHolder(ViewGroup parent,int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tf_item_login_mobile_list,parent,false);

            return new MobileViewHolder(view);
        }

        public void bindItemHolder(MobileViewHolder viewHolder,int position){
            viewHolder.bind(new MobileLoginItem(presenter,items.get(position)));

        }


    }


    private static class MobileViewHolder extends RecyclerView.ViewHolder{
        private LoginMobileItemBinding binding;

        public MobileViewHolder(View view){
            super(view);
            binding = DataBindingUtil.bind(view);

        }

        public void bind(@NonNull MobileLoginItem item){
            binding.setModel(item);

        }
    }

    private class BindingHolder{
        private ViewDataBinding binding;

        public TextView title;
        public ImageView logo;

        public RecyclerView mobileList;
        public View dragLayout;
        public EditText codeInput;
        public EditText mobileInput;

        public BindingHolder(ViewDataBinding binding){
            this.binding = binding;

            if(binding instanceof ActivityLoginBinding){
                ActivityLoginBinding activityBinding = (ActivityLoginBinding) binding;
                title = activityBinding.tvUserAgreement;
                logo = activityBinding.ivTogglePassword;

                mobileList = activityBinding.rvAccounts;
                dragLayout = activityBinding.dragLayout;
                codeInput = activityBinding.etAccount;
                mobileInput = activityBinding.etPassword;
            }

            if(binding instanceof LoginActivityBinding){
                LoginActivityBinding loginBinding = (LoginActivityBinding) binding;
                title = loginBinding.tvForgotPassword;
                logo = loginBinding.ivClear;

                mobileList = loginBinding.rvAccounts;
                dragLayout = loginBinding.svRoot;
                codeInput = loginBinding.etAccount;
                mobileInput = loginBinding.etPassword;
            }
        }

        public ViewDataBinding getBinding(){
            return binding;
        }

        public void setViewModel(LoginPresenter viewModel){
            if(binding instanceof ActivityLoginBinding) ((ActivityLoginBinding) binding).setViewModel(viewModel);
            if(binding instanceof LoginActivityBinding) ((LoginActivityBinding) binding).setViewModel(viewModel);
        }

    }




}
