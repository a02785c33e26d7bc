/*
 * Shows a full-screen comment sheet for one video, whose id comes from the "videoId" argument,
 * where the user can read, page through, support, reply to, copy and report comments. onCreateView
 * inflates the layout and init wires the list, then getdata loads page 1 as a replacement and
 * later pages as the list scrolls, writing results into the list field that backs the adapter.
 * Text is typed in a SendDialog whose callback copies it into tv_comment_comment; sendcomment
 * posts it as a reply when that view's tag is "1" and as a top-level comment otherwise, then
 * inserts the result at the top. The host set with setlistener decides through onCommentListener
 * whether actions may go ahead, and is told about counts, reports, profile taps and dismissal; it
 * must be set before the dialog is shown, because several callbacks call it without a null check.
 * The network observer registered in onViewCreated is removed in onDestroy, and a reconnect
 * reloads page 1.
 */
package com.norleno.wogame.dialog.comment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.BaseDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.util.network.NetStateChangeObserver;
import com.norleno.wogame.util.network.NetStateChangeReceiver;
import com.norleno.wogame.util.network.NetworkType;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends BaseDialogFragment implements OnClickListener, CommentAdapter.ItemOnClickListener, NetStateChangeObserver{
    private RelativeLayout ll_comment_root;
    private TextView tv_comment_total;
    private ImageView img_comment_cancle;
    private YFRecyclerView recyclerView;
    /**
     * Comment count from the last loaded page, raised by one after each successful send so the
     * header and host count update without a reload.
     */
    private int total = 0;
    private ObjectAnimator animator;
    private RelativeLayout rl_comment_et;
    private View view;
    private RelativeLayout rl_comment_emmoj,rl_comment_state;
    private ImageView img_comment_send;
    private TextView tv_comment_comment,tv_comment_state;
    private ImageView img_comment_state;
    private String videoId;
    /**
     * Comments loaded so far, given to the adapter in init. getdata clears or appends to it,
     * sendcomment inserts at index 0 and changecollection edits entries in place, each followed by
     * its own view update.
     */
    List<CommentData> list = new ArrayList<>();
    private CommentAdapter adapter;
    private Context context;
    /**
     * Reply target, set by the long-press menu's reply action and used by sendcomment only while
     * tv_comment_comment's tag is "1". After a send referCommentId becomes "0", the top-level
     * value; emptying the text sets all three to null.
     */
    private String referCommentId,referContent, referUserName;
    private OnCommentClickListener commentCountListener;
    /**
     * Read only in onViewCreated, so setGravity has an effect only if called before the view is
     * created.
     */
    private int gravity = Gravity.CENTER;
    /**
     * Long-press menu, kept so onDismiss can close it along with this sheet.
     */
    private Dialog responseDialog;
    /**
     * Held between shows so typed text stays in it; set to null after a send or by
     * setSendDialogDismiss, which makes the next showSendDialog build a new one.
     */
    SendDialog sendDialog;
    LinearLayout ll_recycle_root;
    public CommentDialog() {
    }

    public void setlistener(OnCommentClickListener commentCountListener){
        this.commentCountListener = commentCountListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the input method lookups in the click handlers and in sendcomment's onFinish.
        this.context = context;
        Log.e("qaq","onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Size and gravity can't be set here because the dialog window doesn't exist yet;
        // onViewCreated sets them.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_FullScreen);
        // Changes the host activity's window, not just this dialog's, so the keyboard neither
        // resizes nor pans the activity while the sheet is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Log.e("qaq","onCreate");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog is available by this point, which the touch listener needs.
        initSoftInputListener();
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Full width with height wrapping the content, placed by gravity (center unless setGravity
        // changed it).
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = gravity;
        window.setAttributes(wlp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        // Registered after the views exist, so network callbacks that touch views only arrive once
        // they do; onDestroy removes it.
        NetStateChangeReceiver.registerObserver(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the window attributes in onViewCreated decide the sheet's
        // size.
        view = inflater.inflate(R.layout.dialog_comment_layout,null);
        // The arguments must be set and carry "videoId"; without arguments, getString is called on
        // null and throws.
        videoId = getArguments().getString("videoId");
        init();
        Log.e("qaq","onCreateView");
        return view;
    }

    /**
     * 触摸窗口时收起软键盘
     */
    private void initSoftInputListener() {
        // Returns false so the touch isn't consumed; the keyboard is hidden on each ACTION_DOWN
        // the decor view sees.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // hideSoftInputFromWindow needs a window token, so nothing is done unless a
                    // focused view has one.
                    if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getDialog().getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(){
        rl_comment_state = view.findViewById(R.id.rl_comment_state);
        tv_comment_state = view.findViewById(R.id.tv_comment_state);
        img_comment_state = view.findViewById(R.id.img_comment_state);
        ll_comment_root = view.findViewById(R.id.ll_comment_root);
        tv_comment_total = view.findViewById(R.id.tv_comment_tolal);
        img_comment_cancle = view.findViewById(R.id.img_comment_cancle);
        recyclerView = view.findViewById(R.id.recyclerview);
        tv_comment_comment = view.findViewById(R.id.tv_comment_comment);
        // Tag "0" means a top-level comment and "1" a reply to referCommentId; onClick and
        // onSendClick read it to choose the cid they send.
        tv_comment_comment.setTag("0");
        rl_comment_emmoj = view.findViewById(R.id.rl_comment_emmoj);
        rl_comment_et = view.findViewById(R.id.rl_comment_et);
        img_comment_cancle.setOnClickListener(this);
        rl_comment_emmoj.setOnClickListener(this);
        img_comment_send = view.findViewById(R.id.img_comment_send);
        adapter = new CommentAdapter(getContext());
        adapter.setListener(this);
        // The list is still empty here; rows appear once getdata's first page arrives.
        adapter.addData(list);
        recyclerView.initPTR();
        recyclerView.setOnPagerListener(new YFRecyclerView.OnPagerListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(int p) {
                // Keeps one page request in flight. State 1 is set before the request; getdata
                // sets it to 0 after a non-empty page or a failure and to 2 after an empty one.
                if (recyclerView.getPageManager().isIdle()) {
                    recyclerView.getPageManager().setPageState(1);
                    getdata(videoId, p, false);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.notifyDataSetChanged();
        // First load: page 1 with isRemove true, so the list is replaced and an empty page shows
        // the empty state.
        getdata(videoId,1,true);
        // Profile is only fetched for a logged-in user (non-empty token); sendcomment reads the
        // avatar and name it stores.
        if(!TextUtils.isEmpty(UserManager.getInstance().getToken())){
            getUserInfo();
        }
        tv_comment_comment.setOnClickListener(this);
        ll_recycle_root = view.findViewById(R.id.ll_recycle_root);
    }

    public void setContentView(View view){
        this.view = view;
    }
    public void setGravity(int gravity){
        this.gravity =  gravity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The input bar is hidden while paused and shown again in onResume.
        rl_comment_et.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        rl_comment_et.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetStateChangeReceiver.unregisterObserver(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Calls the host unconditionally, so setlistener must have been called.
        commentCountListener.onDismiss();
        Log.e("ggg","comment dialog dismiss");
        // Closes the long-press menu and the SendDialog so neither stays on screen after this
        // sheet.
        if(responseDialog!=null){
            responseDialog.dismiss();
        }
        setSendDialogDismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Fetches page p of comments for vid. A non-empty page is appended (after clearing when
     * isRemove), the header and host count are updated, the page manager moves on and its state
     * goes to 0. An empty page sets state 2 and, on a first load, shows the empty state. Example:
     * a third page with no items leaves list unchanged and only sets state 2.
     */
    private void getdata(String vid, int p, final boolean isRemove){
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getcomment(vid,p)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apibean) {
                MainData data = JSON.parseObject(apibean.getData(),MainData.class);
                // Set before the size check so the total is shown even when the page is empty.
                tv_comment_total.setText(data.getTotal() + "条评价");
                if(data.getList().size()>0){
                    if(isRemove)
                        list.clear();
                    list.addAll(data.getList());
                    Log.e("http",""+list.size());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    recyclerView.getPageManager().setPageState(0);
                    // Synced from the server so later sends count up from the real total.
                    total = data.getTotal();
                    tv_comment_total.setText(data.getTotal()+"条评价");
                    commentCountListener.onCommentNumberListener(""+data.getTotal());
                    // Advanced only after a non-empty page, so the next onLoadMore asks for the
                    // following page.
                    recyclerView.getPageManager().next();
                    rl_comment_state.setVisibility(View.INVISIBLE);
                    ll_recycle_root.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.getPageManager().setPageState(2);
                }
                if(isRemove && data.getList().size() == 0){
                    img_comment_state.setImageResource(R.drawable.ic_comment_empty);
                    tv_comment_state.setText(R.string.comment_empty);
                    rl_comment_state.setVisibility(View.VISIBLE);
                    ll_recycle_root.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(int errorCode,Exception e) {
                    // State 0 after a failure lets a later scroll retry the same page; the error
                    // view covers the list even if earlier pages had loaded.
                    recyclerView.getPageManager().setPageState(0);
                    img_comment_state.setImageResource(R.drawable.ic_video_error);
                    tv_comment_state.setText(R.string.network_error);
                    rl_comment_state.setVisibility(View.VISIBLE);
                    ll_recycle_root.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the support toggle for cid. The row's icon and count were already changed in
     * onCollectClick, so nothing on screen is updated here; onSuccess only brings list in line
     * with it.
     */
    private void changecollection(String cid){
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).commentcollect(cid)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apibean) {
                // Every entry with this id follows the toggle: "12" becomes "13" when it turns
                // supported and "11" when it turns off. The count must be a numeric string or parseInt throws.
                for(int i = 0; i< list.size(); i++){
                    if(list.get(i).getCommentId().equals(cid)){
                        boolean support = !list.get(i).isSupport();
                        list.get(i).setSupport(support);
                        int num = Integer.parseInt(list.get(i).getSupportNum());
                        list.get(i).setSupportNum(""+(num+(support ? 1 : -1)));
                    }
                }

            }

            @Override
            public void onError(int errorCode,Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Posts content for video vid, with cid "0" for a top-level comment or the replied comment's
     * id. On success a local CommentData is built from the stored user profile and the id the
     * server returns, inserted at the top, scrolled to, and total goes up by one.
     */
    private void sendcomment(final String content, String cid, String vid){
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).sendcomment(content,cid,vid)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean bean) {
                 rl_comment_state.setVisibility(View.INVISIBLE);
                 ll_recycle_root.setVisibility(View.VISIBLE);
                 tv_comment_comment.setText("");
                 ToastUtil.showToastWithImg("发送成功", R.drawable.ic_toast_blue);
                 CommentData data = new CommentData();
                 Log.e("qwq",UserManager.getInstance().getUserName());
                 data.setUserAvatar(UserManager.getInstance().getAvatar());
                 data.setUserName(UserManager.getInstance().getUserName());
                 data.setCommentContent(content);
                 data.setUid(UserManager.getInstance().getUid());
                 // The quoted text is only attached when a reply target is set.
                 if(referContent!=null){
                    data.setReferContent(referContent);
                    data.setReferUserName(referUserName);
                 }
                 // Shown with a fixed relative time and zero supports, since the entry is built
                 // locally, not reloaded.
                 data.setCommentTime("刚刚");
                 data.setSupportNum("0");
                 data.setSupport(false);
                 data.setCommentId(bean.getData());
                 list.add(0,data);
                 recyclerView.getAdapter().notifyDataSetChanged();
                 recyclerView.scrollToPosition(0);
                 total = total + 1;
                 tv_comment_total.setText(total+"条评价");
                 tv_comment_comment.setHint("请说点有爱的点评~");
                 tv_comment_comment.setTag("0");
                 commentCountListener.onCommentNumberListener(""+total);
                 // Resets reply mode: id back to the top-level "0", text and author cleared,
                 // matching the tag and hint set just above.
                 referCommentId = "0";
                 referContent = null;
                 referUserName = null;
            }

            @Override
            public void onError(int errorCode,Exception e) {
                ToastUtil.showToastWithImg("发送失败", R.drawable.ic_toast_red);
            }

            @Override
            public void onFinish() {
                // Exceptions are caught and printed so the clickable reset below still runs.
                try {
                    InputMethodManager ime = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    ime.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-enables the send button that onClick and onSendClick disable before calling
                // sendcomment.
                rl_comment_emmoj.setClickable(true);
            }
        });
    }

    /**
     * Loads the current user's profile by uid and copies avatar and name into the UserManager
     * singleton; the parsed instance only carries the values.
     */
    private void getUserInfo(){
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getUserInfo(UserManager.getInstance().getUid())).enqueue(new BaseHttpCallBack(){
            @Override
            public void onSuccess(ApiBean bean) {
                UserManager manager = JSONObject.parseObject(bean.getData(), UserManager.class);
                Log.e("hhh",manager.getAvatar());
                UserManager.getInstance().setAvatar(manager.getAvatar());
                UserManager.getInstance().setUserName(manager.getUserName());
            }

            @Override
            public void onError(int errorCode,Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the close button, the send button and the comment text field.
        switch (view.getId()){
            case R.id.img_comment_cancle:
                InputMethodManager ime = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // this.view is the inflated layout; the parameter named view is the clicked view.
                ime.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
                getDialog().dismiss();
                break;
            case R.id.rl_comment_emmoj:
                // Nothing is sent for empty text; otherwise the button stays disabled until
                // sendcomment's onFinish.
                if(TextUtils.isEmpty(tv_comment_comment.getText()))
                    return;
                if(tv_comment_comment.getTag().equals("1")){
                    sendcomment(tv_comment_comment.getText().toString(),referCommentId,videoId);
                } else {
                    sendcomment(tv_comment_comment.getText().toString(),"0",videoId);
                }
                rl_comment_emmoj.setClickable(false);
                break;
            case R.id.tv_comment_comment:
                // If the host returns false, no input dialog opens.
                if(commentCountListener.onCommentListener()){
                   showSendDialog(false);
                }
                 break;
        }
    }

    @Override
    public void onItemClick(final CommentAdapter.ViewHolder viewHolder, final int position, final CommentData data) {
        InputMethodManager ime = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ime.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if(commentCountListener.onCommentListener())
            showDialog(viewHolder,position,data);
    }

    @Override
    public void onCollectClick(final int position, final CommentData data, final ImageView icon, final TextView count) {
        InputMethodManager ime = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ime.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
        if(!commentCountListener.onCommentListener())
            return;
        if(icon.getTag()!=null && icon.getTag().equals("1")){
            icon.setImageResource(R.drawable.ic_comment_white);
            count.setTextColor(Color.parseColor("#FF999999"));
            count.setText("" + (Integer.parseInt(count.getText().toString())-1));
            icon.setTag("0");
            changecollection(data.getCommentId());
        } else{
            icon.setTag("1");
            icon.setImageResource(R.drawable.ic_comment_yellow);
            count.setText("" + (Integer.parseInt(count.getText().toString())+1));
            count.setTextColor(Color.parseColor("#FFF67B29"));
            changecollection(data.getCommentId());
        }

    }

    @Override
    public void onHeadClick(CommentData data) {
        InputMethodManager ime = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ime.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
        if(commentCountListener.onCommentListener())
            commentCountListener.onHeadClickListener(data);
        setSendDialogDismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showDialog(final CommentAdapter.ViewHolder viewholder, final int position, final CommentData data){
        responseDialog = new Dialog(getContext(), R.style.Dialog_FullScreen);
        View v = getLayoutInflater().inflate(R.layout.dialog_comment_longclick, null);
        responseDialog.setContentView(v);
        responseDialog.getWindow().setGravity(Gravity.BOTTOM);
        responseDialog.setCanceledOnTouchOutside(true);
        responseDialog.setCancelable(true);
        WindowManager.LayoutParams wlp = responseDialog.getWindow().getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        responseDialog.getWindow().setAttributes(wlp);
        responseDialog.show();
        responseDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        responseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout rl_response = v.findViewById(R.id.rl_dialog_reponse);
        rl_response.setOnClickListener(new OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {
                // Enters reply mode with tag "1" and the target's id, text and author, then
                // reopens the input with clear true so text written for another target is emptied.
                tv_comment_comment.setHint("@" + data.getUserName());
                tv_comment_comment.setTag("1");
                referCommentId = data.getCommentId();
                referContent = data.getCommentContent();
                referUserName = data.getUserName();
                responseDialog.dismiss();
                showSendDialog(true);
            }
        });
        RelativeLayout rl_copy = v.findViewById(R.id.rl_dialog_copy);
        rl_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the row's displayed text, not a field of data.
                copy.setText(viewholder.tv_comment_content.getText());
                ToastUtil.showToastWithImg("复制成功",R.drawable.ic_toast_blue);
                responseDialog.dismiss();
            }
        });
        RelativeLayout rl_report = v.findViewById(R.id.rl_dialog_report);
        rl_report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LOGH", "report");
                responseDialog.dismiss();
                // hide, not dismiss, leaves this fragment and its dialog in place while the host
                // handles the report.
                getDialog().hide();
                commentCountListener.onReportListener(data.getCommentId());
                setSendDialogDismiss();

            }
        });
        RelativeLayout rl_cancel = v.findViewById(R.id.rl_dialog_cancle);
        rl_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                responseDialog.dismiss();
            }
        });
    }

    /**
     * Reuses an existing SendDialog. A new one is built only when none is held; on first show it
     * gets the current text and hint as arguments. clear empties the reused dialog's text.
     */
    private void showSendDialog(boolean clear){
        if(sendDialog == null) {
            Log.e("wew","creat new");
            sendDialog = new SendDialog();
            sendDialog.setCallback(new SendDialog.TextCallBack() {
                @Override
                public void CallBack(String mess) {
                    // Emptying the text ends reply mode and restores the default hint.
                    if(TextUtils.isEmpty(mess)){
                        tv_comment_comment.setHint("请说点有爱的点评~");
                        tv_comment_comment.setTag("0");
                        referCommentId = null;
                        referContent = null;
                        referUserName = null;
                    }
                    tv_comment_comment.setText(mess);
                }

                @Override
                public void onSendClick(String message) {
                    // Dropped after each send, so the next showSendDialog builds a new one.
                    if(sendDialog!=null){
                        sendDialog.dismiss();
                        sendDialog = null;
                    }
                    if (tv_comment_comment.getTag().equals("1")) {
                        sendcomment(message, referCommentId, videoId);
                    } else {
                        sendcomment(message, "0", videoId);
                    }
                    rl_comment_emmoj.setClickable(false);
                }
            });
            Bundle bundle = new Bundle();
            // The keys "callback" and "hint" carry the current text and hint into the new
            // SendDialog.
            bundle.putString("callback",tv_comment_comment.getText().toString());
            bundle.putString("hint",tv_comment_comment.getHint().toString());
            sendDialog.setArguments(bundle);
            sendDialog.show(getFragmentManager(),"send");
        } else {
            // If its dialog hasn't been created yet, nothing is shown.
            if(sendDialog.getDialog()!=null) {
                sendDialog.setHint(tv_comment_comment.getHint().toString());
                if(clear)
                    sendDialog.clearText();
                sendDialog.getDialog().show();
            }
        }
    }

    /**
     * Dismisses and forgets the SendDialog; does nothing when none is held.
     */
    private void setSendDialogDismiss(){
        if(sendDialog!=null){
            sendDialog.dismiss();
            sendDialog = null;
        }
    }

    @Override
    public void onNetDisconnected() {
        // Shows the error state over the list, as getdata's onError does.
        img_comment_state.setImageResource(R.drawable.ic_video_error);
        tv_comment_state.setText(R.string.network_error);
        if(rl_comment_state!=null && ll_recycle_root!=null) {
            rl_comment_state.setVisibility(View.VISIBLE);
            ll_recycle_root.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Page 1 again, so the page manager starts over from it too.
        recyclerView.getPageManager().resetIndex();
        // isRemove true replaces the pages already loaded instead of appending to them.
        getdata(videoId,1,true);

    }

    /**
     * 获取虚拟按键的高度
     */
    private int getNavigationBarHeight() {
        // Looks up the platform dimension by name; if it doesn't exist, resourceId is 0 and
        // getDimensionPixelSize throws.
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
    /**
     * Host callbacks. onCommentListener returning false blocks replying, supporting, opening
     * profiles and the long-press menu.
     */
    public interface OnCommentClickListener{
        boolean onCommentListener();
        /**
         * Receives the total as a string, taken from the server after a load or from the local
         * total after a send.
         */
        void  onCommentNumberListener(String count);
        /**
         * Receives the reported comment's id; this sheet is hidden before the call.
         */
        void  onReportListener(String cid);
        void  onHeadClickListener(CommentData data);
        void onDismiss();
    }
}
