/*
 * Defines the contract between a post-composing screen's presenter and its view. The view sends
 * user actions to Presenter: picking images with a count, picking a topic, pushing, and asking to
 * save. The presenter also reports the chosen video and its upload state. IView lets the presenter
 * read the title and content and fill in the topic, images, video preview, draft and upload
 * progress.
 */
package com.norleno.wogame.fragment.main_community.post;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;
import com.norleno.picker.entity.Media;
import com.norleno.wogame.dialog.community.TopicData;

import java.util.List;

public interface PostContract {
    interface Presenter extends Pr {

        /**
         * count is the most images the view allows for one pick; PostVu passes 1 to 5 depending on
         * content length.
         */
        void iconOnClick(int count);

        void showSaveDialog();

        void pushOnClick();

        void topicOnClick();

        void setTopicData(TopicData topicData);

        Media getVideoMedia();

        boolean uploadVideoSuccess();
    }

    interface IView extends Vu{

        void changePushState();

        void dealIconClick();

        String getEditContent();

        String getEditTitle();

        void setTopic(TopicData topicData);

        void insertBitmap(List<String> paths);

        void logHelp();

        void setContentHint(String hint);

        void setVideoView(boolean show,Media media);

        void setRoundImage(String urlPath,String key);

        void setDraft( boolean b);

        void  setProgress(int progress);
    }
}
