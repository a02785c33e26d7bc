/*
 * Drives a post-composing screen whose content editor mixes plain text with inline image markers
 * of the form "☆/path☆". Two text watchers keep the title and content counters, the push button
 * state and a length filter in step, and leave image markers out of the 1000-char content count.
 * That count (textLength) also decides how many images may be picked and whether insertBitmap adds
 * them. User actions go to the presenter through mPresenter, and the presenter calls back through
 * the IView methods to insert images, show a topic, a video preview or upload progress, and
 * restore a saved draft. initTitle creates the toolbar views before initListener attaches their
 * handlers, so that order must hold.
 */
package com.norleno.wogame.fragment.main_community.post;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenlaria.library.base.BaseVu;
import com.zenlaria.library.inject.FindLayout;
import com.zenlaria.library.inject.FindView;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.widget.AppToolbar;
import com.zenlaria.library.widget.StateLayout;
import com.norleno.picker.entity.Media;
import com.norleno.wogame.R;
import com.norleno.wogame.dialog.community.TopicData;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.view.PercentProgress;
import com.norleno.wogame.view.PictureTextEditorView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@FindLayout(layout = R.layout.fragment_layout_icon)
public class PostVu  extends BaseVu<PostContract.Presenter> implements PostContract.IView {

    private static String TAG ="PostVu";

    @FindView(R.id.rz_iconpost_root)
    RelativeLayout rl_iconpost_root;
    @FindView(R.id.et_icon_title)
    EditText et_icon_title;
    @FindView(R.id.tv_icon_titlelimt)
    TextView tv_icon_titlelimit;
    /**
     * Its text holds plain text and image markers together, and all counting below works on that
     * raw text.
     */
    @FindView(R.id.et_icon_content)
    PictureTextEditorView et_icon_content;
    @FindView(R.id.tv_icon_contentlimt)
    TextView tv_icon_contentlimit;
    @FindView(R.id.img_iconpost_chosseicon)
    ImageView img_iconpost_chooseicon;
    @FindView(R.id.img_iconpost_choosetopic)
    ImageView img_iconpost_choosetopic;
    @FindView(R.id.tv_iconpost_topic)
    TextView tv_iconpost_topic;
    @FindView(R.id.rl_iconpost_bottom)
    RelativeLayout rl_iconpost_bottom;
    @FindView(R.id.rl_post_video)
    RelativeLayout rl_post_video;
    @FindView(R.id.img_post_video)
    ImageView img_post_video;
    @FindView(R.id.rl_root)
    RelativeLayout rl_root;
    @FindView(R.id.pro_post_progress)
    PercentProgress pro_post_progress;





    /**
     * The three toolbar views are created in initTitle and stay null until then; initListener and
     * changePushState rely on them existing.
     */
    private ImageView img_iconpost_back;
    private TextView tv_iconpost_postings;
    private TextView tv_iconpost_push;

    /**
     * Total length of all image markers now in the content, each counted as its path length plus
     * 3.
     */
    private int pathLength;
    /**
     * Content length without markers, set only in the content watcher's afterTextChanged, so it
     * stays 0 until the content first changes; insertBitmap and dealIconClick read it.
     */
    private int textLength;
    private String laststring;
    /**
     * Number of chars about to be replaced, captured in beforeTextChanged; it only picks which
     * branch runs in onTextChanged.
     */
    private int lastcount;
    /**
     * Cursor position just before the edit, read in afterTextChanged to decide on inserting a
     * newline.
     */
    private int lastposition;
    /**
     * The lazy match stops at the next star, so each marker gives its own match: in "☆/a☆x☆/b☆"
     * the matches are "a" and "b".
     */
    String reg = "(?<=☆/).*?(?=☆)";// ☆/[图片地址]☆
    Pattern pattern = Pattern.compile(reg);


    /**
     * Registers this class as click listener for the image and topic pickers, which onClick
     * dispatches, and attaches the title and content watchers.
     */
    @Override
    public void initView(View rootView) {

        img_iconpost_chooseicon.setOnClickListener(this);
        img_iconpost_choosetopic.setOnClickListener(this);

        et_icon_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With 12 chars the counter reads "12/30" in light white; at 30 or more it reads
                // "30/30" in yellow.
                if(charSequence.toString().length() < 30){
                    tv_icon_titlelimit.setText(charSequence.toString().length()+"/30");
                    tv_icon_titlelimit.setTextColor(getContext().getResources().getColor(R.color.light_white));
                }
                else{
                    tv_icon_titlelimit.setText("30/30");
                    tv_icon_titlelimit.setTextColor(getContext().getResources().getColor(R.color.yello));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The push button needs a non-empty title, so its state is re-checked after every
                // title edit.
                changePushState();

            }
        });

        et_icon_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                Log.e(TAG,"before:text:"+s.toString()
                        +"\tstart:"+start+"\tcount:"+count+"\tafter:"+after);
                // The state before the edit is kept for afterTextChanged, since by then the cursor
                // has already moved.
                laststring=s.toString();
                lastcount = count;
                lastposition = et_icon_content.getSelectionStart();

                Log.e(TAG,lastposition+"position");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG,"changed::text:"+s.toString()+"\tstart:"+start+"\tcount:"+count);

                // pathLength is recounted from scratch on every change, so deleting an image lowers
                // it at once.
                pathLength = 0;

                // Either branch leaves pathLength as the sum of all marker lengths in s.
                if(lastcount > 10){
                    Matcher matcher = pattern.matcher(s.toString());

                    while (matcher.find()) {
                        // The lookarounds keep "☆/" and the closing "☆" out of the match, so 3 is
                        // added back to count the whole marker. For "☆/a.png☆" the match "a.png"
                        // is 5 chars and pathLength grows by 8.
                        pathLength+=matcher.end()-matcher.start()+3;
                    }
                }else{

                    Matcher matcher = pattern.matcher(s.toString());

                    while (matcher.find()) {
                        pathLength+=matcher.end()-matcher.start()+3;
                        Log.e("size","matcher:path:"+pathLength+"s.lenth:"+s.length());
                    }

                }



            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Without a video, pushing needs non-empty content as well, so each content edit
                // re-checks the button.
                changePushState();

                Log.e("size","after:"+editable.length()+"pathsize:"+pathLength);

                // textLength is what the user sees as content length: image markers are left out.
                // For "hi☆/a.png☆" the editable is 10 chars, pathLength is 8 and textLength is 2.
                textLength=editable.length()-pathLength;



                    // Below 1000 the real count shows; from 1000 on the counter reads "1000/1000"
                    // in yellow.
                    if(editable.length()-pathLength < 1000){
                        tv_icon_contentlimit.setText(textLength+"/1000");
                        tv_icon_contentlimit.setTextColor(getContext().getResources().getColor(R.color.light_white));
                    }else{
                        tv_icon_contentlimit.setText("1000/1000");
                        tv_icon_contentlimit.setTextColor(getContext().getResources().getColor(R.color.yello));
                    }

                // The cap is raised by the marker length so images never use up the 1000-char text
                // allowance. With one 8-char marker the filter allows 1008 chars. The filter is
                // rebuilt on every edit because pathLength changes.
                et_icon_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pathLength+1000)});

                // Text typed right after an image's closing star is pushed onto its own line. For
                // "☆/a.png☆" with the cursor at 8, typing "x" gives "☆/a.png☆x": char 7 is '☆' and
                // char 8 is 'x', so "\n" goes in at 8. A '/' after the star means the cursor sat
                // inside an opening "☆/", so nothing is inserted then.
                if(lastposition > 1 && lastposition < editable.length()){
                   if(et_icon_content.getText().toString().toCharArray()[lastposition -1] == '☆'
                           && et_icon_content.getText().toString().toCharArray()[lastposition] != '\n'
                              && et_icon_content.getText().toString().toCharArray()[lastposition] !='/' ){
                       if(lastposition >=0 && lastposition <editable.length()){
                           // This insert runs the watcher again, so pathLength, textLength and the
                           // filter are recomputed with the newline counted.
                           editable.insert(lastposition, "\n");
                       }
                       else{
                           editable.append("\n");
                       }
                       Log.e(TAG,"add line!!!!!");

                   }

                }

            }

        });
    }


    @Override
    public boolean initTitle(AppToolbar appToolbar) {
        // Left cancel icon, bold centre title and bold right push text are built here before
        // initListener wires their clicks and build() lays out the toolbar.
        img_iconpost_back = appToolbar.createLeftView(ImageView.class);
        img_iconpost_back.setImageResource(R.drawable.ic_login_cancle);
        tv_iconpost_postings = appToolbar.createCenterView(TextView.class);
        tv_iconpost_postings.setText("发表帖子");
        tv_iconpost_postings.getPaint().setFakeBoldText(true);
        tv_iconpost_push = appToolbar.createRightView(TextView.class);
        tv_iconpost_push.setText("发表");
        tv_iconpost_push.getPaint().setFakeBoldText(true);
        // The push text starts in the gree_post color; changePushState switches it between this
        // and yello.
        tv_iconpost_push.setTextColor(getContext().getResources().getColor(R.color.gree_post));

        initListener();

        appToolbar.build();
        return true;
    }

    @Override
    public void initStatusLayout(StateLayout layout) {
        super.initStatusLayout(layout);
    }

    @Override
    public void onClick(View view) {
        // Only the two picker icons registered in initView are handled here; the toolbar views
        // have their own listeners from initListener.
        super.onClick(view);
        switch (view.getId()){
            case R.id.img_iconpost_choosetopic:
                mPresenter.topicOnClick();
                break;
            case R.id.img_iconpost_chosseicon:
                // dealIconClick turns the current textLength into the number of images the
                // presenter may offer.
                dealIconClick();
                break;

        }

    }



    @Override
    public void insertBitmap(List<String> path) {

        // Every image in the list is inserted once textLength is below 999, even if they push the
        // count past the limit.
        if(textLength <999){
            for (String s : path) {
                // The length filter only counts the markers already in the text, so it is lifted
                // for the insert; the insert's own edit sets it again with the new marker counted.
                et_icon_content.setFilters(new InputFilter[0]);
                et_icon_content.insertBitmap(s);
            }
        }
        else{
            // At 999 or more no path is inserted and only the limit toast is shown.
            ToastUtil.showToastWithImg("正文内容已达上限", R.drawable.ic_toast_wrong);

        }

    }

    @Override
    public void logHelp() {
        Log.e("qwq",et_icon_content.getText().toString());
    }

    @Override
    public String getEditContent() {
        // The returned text keeps the raw markers, so "hi" followed by one image comes back as
        // "hi☆/a.png☆".
        return et_icon_content.getText().toString();
    }

    @Override
    public String getEditTitle() {
        return et_icon_title.getText().toString();
    }

    @Override
    public void setTopic(TopicData topicData) {
        // topicData must be non-null; the label stays visible until a failed restore hides it.
        tv_iconpost_topic.setVisibility(View.VISIBLE);
        tv_iconpost_topic.setText(topicData.getTopicName());
    }

    @Override
    public void setVideoView(boolean b,Media media) {
        // With b true, media must be non-null and Glide loads its path into img_post_video; with b
        // false only the container is hidden.
        if(b){
           rl_post_video.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(media.path)
                    .into(img_post_video);

        }else{
            rl_post_video.setVisibility(View.GONE);
        }

    }

    @Override
    public void setRoundImage(String urlPath,String key) {
    // Loads urlPath into the same view setVideoView uses, with Glide rounding the corners by 12
    // px, replacing whatever preview it showed.
    RequestOptions requestOptions=RequestOptions.bitmapTransform(new RoundedCorners(12));
        Glide.with(getContext())
                .load(urlPath)
                .apply(requestOptions)
                .into(img_post_video);
    }

    @Override
    public void setDraft(boolean b) {
        // b true restores from the "SP_BBS_" keys and b false from the "SP_BBSVD_" keys; both
        // branches rebuild the fields the same way.
        if(b)
        {
            try {
                //load title
                if(!TextUtils.isEmpty(SPManager.getInstance().getString("SP_BBS_TITLE",""))){
                    et_icon_title.setText(SPManager.getInstance().getString("SP_BBS_TITLE",""));
                }

                //load topic
                if(!TextUtils.isEmpty(SPManager.getInstance().getString("SP_BBS_TOPICNAME",""))){
                    tv_iconpost_topic.setVisibility(View.VISIBLE);
                    tv_iconpost_topic.setText(SPManager.getInstance().getString("SP_BBS_TOPICNAME",""));
                    // The topic is rebuilt from its stored id and name and passed to the presenter
                    // as well as shown.
                    TopicData topicData = new TopicData();
                    topicData.setTopicId(SPManager.getInstance().getString("SP_BBS_TOPICID",""));
                    topicData.setTopicName(SPManager.getInstance().getString("SP_BBS_TOPICNAME",""));
                    mPresenter.setTopicData(topicData);
                }

                //load content(bitmap + text)
                if(!TextUtils.isEmpty(SPManager.getInstance().getString("SP_BBS_CONTENT",""))){
                    String draftContent=SPManager.getInstance().getString("SP_BBS_CONTENT","");

                    // load text content and bitmap
                    Editable editable = et_icon_content.getEditableText();
                    et_icon_content.getSelectionStart();

                    String reg1 = "(?<=☆/).*?(?=☆)";
                    Pattern pattern1 = Pattern.compile(reg1);

                    // End index in draftContent of the last matched image path, or 0 if none
                    // matched.
                    int curpoint = 0;
                    final Matcher matcher = pattern1.matcher(draftContent);

                    // Text before each marker is appended, then the image is inserted. For
                    // "hi☆/a.png☆ok" the path "a.png" starts at 4, so substring(0, 2) appends
                    // "hi", then "/a.png" is inserted and curpoint becomes 9.
                    while (matcher.find()){
                        Log.e("matcher","start:"+matcher.start()+"end:"+matcher.end());
                        // The editor's current length is used as the offset into draftContent, so
                        // this only lines up while the rebuilt text has the same length as the
                        // matching start of draftContent.
                        if(et_icon_content.getText().length() > 0){
                            // A marker at the very start has its path at index 2, so start >= 3
                            // skips the empty prefix.
                            if(matcher.start() >=3){
                                editable.append(draftContent.substring(et_icon_content.getText().length(),matcher.start()-2));
                            }
                        }else{
                            if(matcher.start() >=3) {
                                editable.append(draftContent.substring(0, matcher.start() - 2));
                                Log.e(TAG,"null:"+draftContent.substring(0, matcher.start() - 2));
                            }
                        }
                        et_icon_content.insertBitmap("/"+matcher.group(),"");
                        curpoint = matcher.end();
                    }

                    // The appended space is kept in the text. In the example, "hi☆/a.png☆ok"
                    // becomes "hi☆/a.png☆ok ", and curpoint+1 = 10 skips the closing star, so "ok
                    // " is appended.
                    if(curpoint < draftContent.length()){
                        draftContent = draftContent + " ";
                        // With no marker the whole draft plus the space is appended, so "hello"
                        // becomes "hello ".
                        if(curpoint == 0){// donot match bitmap
                            editable.append(draftContent.substring(curpoint,draftContent.length()));
                        }
                        else{
                            editable.append(draftContent.substring(curpoint+1,draftContent.length()));
                        }
                    }

                    et_icon_content.setNewLineTag("\n");


                }
            }catch (Exception e){

                // Any exception during the restore resets every stored key of this draft kind to
                // empty. It also empties both fields, hides the topic, hands the presenter an
                // empty TopicData and shows a failure toast, so a later restore finds nothing to
                // load.
                et_icon_content.setNewLineTag("\n");
                Log.e("size",e.getMessage());
                SPManager.getInstance().saveValue("SP_BBS_TITLE","");
                SPManager.getInstance().saveValue("SP_BBS_CONTENT","");
                SPManager.getInstance().saveValue("SP_BBS_TOPICID","");
                SPManager.getInstance().saveValue("SP_BBS_TOPICNAME","");
                SPManager.getInstance().saveValue("SP_BBS_SELCTLIST","");
                et_icon_content.setText("");
                et_icon_title.setText("");
                tv_iconpost_topic.setVisibility(View.INVISIBLE);
                mPresenter.setTopicData(new TopicData());
                ToastUtil.showShort("恢复失败");
            }


        }
        else{
            // The video draft is rebuilt the same way as above, from the "SP_BBSVD_" keys.
            try {
                //load title
                if(!TextUtils.isEmpty(SPManager.getInstance().getString("SP_BBSVD_TITLE",""))){
                    et_icon_title.setText(SPManager.getInstance().getString("SP_BBSVD_TITLE",""));
                }

                //load topic
                if(!TextUtils.isEmpty(SPManager.getInstance().getString("SP_BBSVD_TOPICNAME",""))){
                    tv_iconpost_topic.setVisibility(View.VISIBLE);
                    tv_iconpost_topic.setText(SPManager.getInstance().getString("SP_BBSVD_TOPICNAME",""));
                    TopicData topicData = new TopicData();
                    topicData.setTopicId(SPManager.getInstance().getString("SP_BBSVD_TOPICID",""));
                    topicData.setTopicName(SPManager.getInstance().getString("SP_BBSVD_TOPICNAME",""));
                    mPresenter.setTopicData(topicData);
                }

                //load content(bitmap + text)
                if(!TextUtils.isEmpty(SPManager.getInstance().getString("SP_BBSVD_CONTENT",""))){
                    String draftContent=SPManager.getInstance().getString("SP_BBSVD_CONTENT","");

                    // load text content and bitmap
                    Editable editable = et_icon_content.getEditableText();
                    et_icon_content.getSelectionStart();

                    String reg1 = "(?<=☆/).*?(?=☆)";
                    Pattern pattern1 = Pattern.compile(reg1);

                    int curpoint = 0;
                    final Matcher matcher = pattern1.matcher(draftContent);

                    while (matcher.find()){
                        Log.e("matcher","start:"+matcher.start()+"end:"+matcher.end());
                        if(et_icon_content.getText().length() > 0){
                            if(matcher.start() >=3){
                                editable.append(draftContent.substring(et_icon_content.getText().length(),matcher.start()-2));
                            }
                        }else{
                            if(matcher.start() >=3) {
                                editable.append(draftContent.substring(0, matcher.start() - 2));
                                Log.e(TAG,"null:"+draftContent.substring(0, matcher.start() - 2));
                            }
                        }
                        et_icon_content.insertBitmap("/"+matcher.group(),"");
                        curpoint = matcher.end();
                    }

                    if(curpoint < draftContent.length()){
                        draftContent = draftContent + " ";
                        if(curpoint == 0){// donot match bitmap
                            editable.append(draftContent.substring(curpoint,draftContent.length()));
                        }
                        else{
                            editable.append(draftContent.substring(curpoint+1,draftContent.length()));
                        }
                    }

                    et_icon_content.setNewLineTag("\n");

                }
            }catch (Exception e){
                et_icon_content.setNewLineTag("\n");
                Log.e("size",e.getMessage());
                SPManager.getInstance().saveValue("SP_BBSVD_TITLE","");
                SPManager.getInstance().saveValue("SP_BBSVD_CONTENT","");
                SPManager.getInstance().saveValue("SP_BBSVD_TOPICID","");
                SPManager.getInstance().saveValue("SP_BBSVD_TOPICNAME","");
                SPManager.getInstance().saveValue("SP_BBSVD_SELCTLIST","");
                // Only this branch also clears the stored media key.
                SPManager.getInstance().saveValue("SP_BBSVD_MEDIA","");
                et_icon_content.setText("");
                et_icon_title.setText("");
                tv_iconpost_topic.setVisibility(View.INVISIBLE);
                mPresenter.setTopicData(new TopicData());
                ToastUtil.showShort("恢复失败");
            }

        }
        // Runs after either branch, whether the restore succeeded or failed.
        setSelectPosition();
    }

    @Override
    public void setProgress(int progress) {
        // The status is set on every call. At exactly 100 the bar is hidden, and nothing in this
        // class shows it again.
        pro_post_progress.setStatus(PercentProgress.Status.Downloading);
        pro_post_progress.setProgress(progress);
        if(progress == 100) {
            pro_post_progress.setVisibility(View.INVISIBLE);
        }
    }

    void initListener(){
        img_iconpost_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving with a title, content or chosen video asks the presenter for the save
                // dialog; otherwise the screen goes back directly.
                if(!TextUtils.isEmpty(et_icon_title.getText())
                        ||!TextUtils.isEmpty(et_icon_content.getText())
                        ||mPresenter.getVideoMedia()!= null
                ){
                    mPresenter.showSaveDialog();
                }
                else {
                    mPresenter.onBackPressed();
                }

            }
        });

        tv_iconpost_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a video, both title and content are needed; with a video, only a title
                // is checked here. Upload success is enforced by changePushState, which keeps this
                // view unclickable until it holds.
                if(mPresenter.getVideoMedia() == null){
                    if(!TextUtils.isEmpty(et_icon_title.getText())
                            && !TextUtils.isEmpty(et_icon_content.getText())){
                        mPresenter.pushOnClick();
                    }
                }
                else{
                    if(!TextUtils.isEmpty(et_icon_title.getText())){

                        mPresenter.pushOnClick();
                    }
                }



            }
        });
    }



    @Override
    public void changePushState() {
        // The rules match the push handler, plus uploadVideoSuccess when a video is chosen. The
        // button is shown yellow and clickable when they hold, and gree_post and unclickable
        // otherwise.
        if(mPresenter.getVideoMedia() == null){
            if(!TextUtils.isEmpty(et_icon_title.getText()) && !TextUtils.isEmpty(et_icon_content.getText())){
                tv_iconpost_push.setTextColor(getContext().getResources().getColor(R.color.yello));
                tv_iconpost_push.setClickable(true);
            }
            else{
                tv_iconpost_push.setTextColor(getContext().getResources().getColor(R.color.gree_post));
                tv_iconpost_push.setClickable(false);
            }
        }else{
            if(!TextUtils.isEmpty(et_icon_title.getText())&&mPresenter.uploadVideoSuccess()){
                tv_iconpost_push.setTextColor(getContext().getResources().getColor(R.color.yello));
                tv_iconpost_push.setClickable(true);
            }
            else{
                tv_iconpost_push.setTextColor(getContext().getResources().getColor(R.color.gree_post));
                tv_iconpost_push.setClickable(false);
            }
        }

    }

    @Override
    public void setContentHint(String hint) {
    et_icon_content.setHint(hint);
    }

    @Override
    public void dealIconClick(){
        // The image allowance shrinks as content nears 1000. At 999 or more nothing may be added;
        // 997–998 allows 1, 995–996 allows 2, 993–994 allows 3, 991–992 allows 4, and below 991
        // allows 5. For example, textLength 996 allows 2.
        if(textLength > 998){
            ToastUtil.showToastWithImg("正文内容已达上限", R.drawable.ic_toast_wrong);
        }
        else{
            // fewer icons may be picked as the content nears the limit
            if(textLength >=997){
                mPresenter.iconOnClick(1);
            }else if(textLength >=995){
                mPresenter.iconOnClick(2);
            }else if(textLength >=993){
                mPresenter.iconOnClick(3);
            }else if(textLength >=991){
                mPresenter.iconOnClick(4);
            }else{
                mPresenter.iconOnClick(5);
            }
        }

    }

    void  setSelectPosition(){
    // If either field is empty the title gets focus, otherwise the content does; in both cases the
    // cursor goes to the end of the text.
    if(TextUtils.isEmpty(et_icon_title.getText()) || TextUtils.isEmpty(et_icon_content.getText())){
        et_icon_title.requestFocus();
        et_icon_title.setSelection(et_icon_title.getText().toString().length());
        // After 500 ms focus is requested again and the soft keyboard is shown on the title, if
        // the input service is available.
        et_icon_title.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) et_icon_title.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {

                    et_icon_title.requestFocus();
                    inputMethodManager.showSoftInput(et_icon_title, 0);
                }


            }
        },500);

    }
    else{
        et_icon_content.requestFocus();
        et_icon_content.setSelection(et_icon_content.getText().toString().length());
        // The same delayed keyboard step as for the title, aimed at the content editor.
        et_icon_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) et_icon_content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    et_icon_content.requestFocus();
                    inputMethodManager.showSoftInput(et_icon_content, 0);
                }


            }
        },500);
    }
    }

}
