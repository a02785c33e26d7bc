/*
 * Builds the phone login form and keeps it consistent with the input. Text and focus listeners
 * show each clear icon when its field gains text or focus and hide it on empty text or lost focus,
 * and updateState enables the login button once the number has at least 5 characters and the
 * password at least 6. A one-shot layout listener measures how far the form must rise to put the
 * phone row under the toolbar; when the presenter reports the keyboard opening, the root is
 * animated by that amount and the toolbar title appears. Clicks are routed to the presenter, which
 * handles navigation and login.
 */
package com.norleno.wogame.fragment.login.phonelogin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.inject.Title;
import com.zenlaria.library.util.CheckUtil;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.wogame.R;

/**
 * The layout is injected from fragment_layout_phonelogin, and the FindView fields must be bound
 * from it before initView, which uses them at once.
 */
@FindLayout(layout = R.layout.fragment_layout_phonelogin)
@Title("标题")
public class PhoneLoginVu extends BaseVu<PhoneLoginContract.Presenter> implements PhoneLoginContract.IView, View.OnClickListener {

    @FindView(R.id.rl_phone_phone)
    RelativeLayout rl_phone_phone;
    @FindView(R.id.et_phone_phone)
    EditText et_phone_phone;

    @FindView(R.id.tv_phone_error)
    TextView tv_phone_error;
    @FindView(R.id.tv_phone_pwderror)
    TextView tv_phone_pwderror;

    @FindView(R.id.img_phone_clearphone)
    ImageView img_phone_clearphone;
    @FindView(R.id.img_phone_clearpwd)
    ImageView img_phone_clearpwd;
    /**
     * Click target for clearing the phone number; its clickability is switched together with the
     * visibility of img_phone_clearphone.
     */
    @FindView(R.id.img_phone_clearphoneClick)
    ImageView img_phone_clearphoneClick;

    @FindView(R.id.et_phone_pwd)
    EditText et_phone_pwd;

    @FindView(R.id.cb_phone_eye)
    CheckBox cb_phone_eye;
    @FindView(R.id.tv_phone_forget)
    TextView tv_phone_forget;
    @FindView(R.id.btn_phone_login)
    Button btn_phone_login;
    @FindView(R.id.tv_phone_agreen)
    TextView tv_phone_agreen;
    @FindView(R.id.tv_phone_register)
    TextView tv_phone_register;
    @FindView(R.id.rl_phone_root)
    RelativeLayout rl_phone_root;
    @FindView(R.id.ll_phone_weixin)
    LinearLayout ll_phone_weixin;
    @FindView(R.id.ll_phone_qq)
    LinearLayout ll_phone_qq;
    /**
     * Set in initTitle; the layout listener reads its height, so initTitle must have run before
     * the first global layout.
     */
    AppToolbar appToolbar;
    ImageView img_register_back;
    /**
     * Negative Y offset for lifting rl_phone_root, measured once in the layout listener and used
     * by OnSoftKeyboardStateChanged.
     */
    int move;
    int btnHeight;
    TextView tv;
    /**
     * animator holds the latest keyboard animation and is replaced by a new ObjectAnimator on each
     * keyboard change.
     */
    ObjectAnimator animator, btn_animator;
    /**
     * Kept in a field so the listener can remove itself and the back button can remove it too.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(View view) {
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mPresenter.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int toolbarHeight = appToolbar.getHeight();
                int[] location = new int[2];
                btnHeight = btn_phone_login.getHeight();
                rl_phone_phone.getLocationOnScreen(location);
                // Example: phone row top at screen y 400, toolbar 120 tall, visible frame top 60
                // gives move = -(400 - 120 - 60) = -220, which lifts the form 220 px so the phone
                // row sits at y 180, just under the toolbar.
                move = -(location[1] - toolbarHeight - r.top);
                // Measures only once; after the form has been translated, later layouts would
                // report a moved location and give a wrong offset.
                rl_phone_root.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        };

        et_phone_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is only a picture; clicks go to img_phone_clearphoneClick, whose
                // clickability follows the same empty check.
                if (TextUtils.isEmpty(s)) {
                    img_phone_clearphone.setVisibility(View.GONE);
                    img_phone_clearphoneClick.setClickable(false);
                } else {
                    img_phone_clearphone.setVisibility(View.VISIBLE);
                    img_phone_clearphoneClick.setClickable(true);
                }
                // Every edit re-checks whether login can be enabled.
                updateState();

            }
        });
        et_phone_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the icon only if text is present; losing focus hides it
                // whatever the text.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(et_phone_phone.getText())) {
                        img_phone_clearphone.setVisibility(View.VISIBLE);
                        img_phone_clearphoneClick.setClickable(true);
                    }
                } else {
                    img_phone_clearphone.setVisibility(View.GONE);
                    img_phone_clearphoneClick.setClickable(false);
                }
            }
        });


        et_phone_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here the icon itself takes the clear click, so only its visibility needs
                // switching.
                if (TextUtils.isEmpty(s)) {
                    img_phone_clearpwd.setVisibility(View.GONE);
                } else {
                    img_phone_clearpwd.setVisibility(View.VISIBLE);
                }
                updateState();
            }
        });
        et_phone_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(et_phone_pwd.getText())) {
                        img_phone_clearpwd.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_phone_clearpwd.setVisibility(View.GONE);
                }

            }
        });


        cb_phone_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //切换密码可见并把光标移到末尾
                if (isChecked) {
                    // Both branches combine TYPE_CLASS_TEXT with a password variation: visible
                    // here, hidden below.
                    et_phone_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // The selection index is the text length, which puts the cursor after the last
                    // character; a password "abc123" gives 6.
                    et_phone_pwd.requestFocus();
                    et_phone_pwd.setSelection(et_phone_pwd.getText().toString().toCharArray().length);
                } else {
                    et_phone_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    et_phone_pwd.requestFocus();
                    et_phone_pwd.setSelection(et_phone_pwd.getText().toString().toCharArray().length);
                }
            }
        });

        
        rl_phone_root.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // Touching the form outside the fields moves focus to the root, which fires the fields'
        // focus listeners to hide their clear icons, and closes the keyboard; returning false
        // leaves the touch to the root's normal handling.
        rl_phone_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PhoneLoginVu.this.rl_phone_root.setFocusable(true);
                PhoneLoginVu.this.rl_phone_root.setFocusableInTouchMode(true);
                PhoneLoginVu.this.rl_phone_root.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rl_phone_root.getWindowToken(), 0);
                return false;
            }
        });


        tv_phone_forget.setOnClickListener(this);
        btn_phone_login.setOnClickListener(this);
        tv_phone_register.setOnClickListener(this);
        img_phone_clearpwd.setOnClickListener(this);
        img_phone_clearphoneClick.setOnClickListener(this);
        ll_phone_weixin.setOnClickListener(this);
        ll_phone_qq.setOnClickListener(this);
        tv_phone_agreen.setOnClickListener(this);

        // Runs once at start so the button begins disabled while the fields are empty.
        updateState();
    }

    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        img_register_back = appToolbar.createLeftView(ImageView.class);
        img_register_back.setImageResource(R.drawable.ic_comon_blackback);
        img_register_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the measurement listener before leaving, in case it has not yet fired.
                rl_phone_root.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                mPresenter.onBackPressed();
            }
        });

        tv = appToolbar.createCenterView(TextView.class);
        tv.getPaint().setFakeBoldText(true);
        // The title stays empty until the lift animation ends and then shows 手机登录; lowering clears
        // it again.
        tv.setText("");
        appToolbar.build();
        this.appToolbar = appToolbar;
        return true;
    }

    @Override
    public void initStatusLayout(StateLayout mStateLayout) {
        super.initStatusLayout(mStateLayout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_forget:
                mPresenter.onForgetClick();
                break;
            case R.id.btn_phone_login:
                // Login is requested only when CheckUtil.checkInputState accepts both fields; the
                // raw text of each is sent.
                if (CheckUtil.checkInputState(et_phone_phone, et_phone_pwd, null, true)) {
                    //发送当前的手机和密码，进行验证
                    mPresenter.loginClick(et_phone_phone.getText().toString(), et_phone_pwd.getText().toString());
                }
                break;
            case R.id.img_phone_clearphoneClick:
                // Clearing fires afterTextChanged, which hides the icon and disables login again
                // through updateState.
                et_phone_phone.setText("");
                break;
            case R.id.img_phone_clearpwd:
                et_phone_pwd.setText("");
                break;
            case R.id.tv_phone_register:
                mPresenter.registerClick();
                break;
            case R.id.ll_phone_weixin:
                mPresenter.onWeixinClick();
                break;
            case R.id.ll_phone_qq:
                mPresenter.onQqClick();
                break;
            case R.id.tv_phone_agreen:
                mPresenter.onTermsClick();
                break;
            default:
                break;

        }
    }

    /**
     * Enables login only when CheckUtil.checkInputEmpty accepts both fields, the phone has at
     * least 5 characters and the password at least 6. For example the number "13800" with password
     * "abc12" leaves it disabled; one more password character enables it.
     */
    private void updateState() {
        if (CheckUtil.checkInputEmpty(et_phone_phone, et_phone_pwd, null, false)) {
            if (et_phone_phone.getText().toString().toCharArray().length >= 5
                    && et_phone_pwd.getText().toString().toCharArray().length >= 6) {
                btn_phone_login.setEnabled(true);
            } else {
                btn_phone_login.setEnabled(false);
            }
        } else {
            btn_phone_login.setEnabled(false);
        }
    }

    @Override
    public void OnSoftKeyboardStateChanged(boolean state) {
        if (state) {
            //上移
            animator = ObjectAnimator.ofFloat(rl_phone_root, "translationY", move);
            // Lifts to the measured move in 300 ms, and the title is set only when the animation
            // ends; if the layout listener has not run yet, move is still 0 and the form does not
            // rise.
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tv.setText("手机登录");
                }
            });
        } else {
            //下移
            animator = ObjectAnimator.ofFloat(rl_phone_root, "translationY", 0);
            // Lowering always returns to translationY 0, the untranslated position, and clears the
            // title when it ends.
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tv.setText("");

                }
            });
        }
    }

    /**
     * Clickability, not enablement, is switched, so the setEnabled calls in updateState do not
     * undo it; the presenter passes false after a successful login.
     */
    @Override
    public void setButtonClickable(boolean clickable) {
        ll_phone_qq.setClickable(clickable);
        ll_phone_weixin.setClickable(clickable);
        btn_phone_login.setClickable(clickable);
    }
}
