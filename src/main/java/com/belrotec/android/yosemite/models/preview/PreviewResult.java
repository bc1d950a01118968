/*
 * Holds a preview response: besides whatever ApiResult supplies, it carries a host string, a
 * count, tag and target strings, and one PreviewBean. The PreviewBean holds titles, ids, an audio
 * URL and a list of WordsAndOthersBean entries. All three classes are plain mutable beans whose
 * accessors read and write fields directly, with no checks, so unset object fields stay null and
 * unset ints stay 0. Data is reached top-down, from PreviewResult through getPreview and
 * getWordsAndOthers to each entry.
 */
package com.belrotec.android.yosemite.models.preview;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

/**
 * Adds preview fields to ApiResult; the getters do no null checks, so callers must test
 * getPreview() for null before reading nested values.
 */
public class PreviewResult extends ApiResult {
    private String cosHost;
    private PreviewBean preview;
    /**
     * Stored as given; nothing here derives it from the preview's list or checks it against that
     * list, so the two can disagree.
     */
    private int previewNum;
    private String tag;
    private String target;

    public String getCosHost() {
        return cosHost;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public int getPreviewNum() {
        return previewNum;
    }

    public String getTag() {
        return tag;
    }

    public String getTarget() {
        return target;
    }

    public void setCosHost(String cosHost) {
        this.cosHost = cosHost;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Static nested class, so it can be created without a PreviewResult instance and holds no
     * reference to one.
     */
    public static class PreviewBean {
        private String audioFileUrl;
        private String classRoomId;
        private String enTitle;
        private int previewCourseId;
        /**
         * Independent int that is not computed from wordsAndOthers and is 0 when never set.
         */
        private int translationMapNum;
        private String zhTitle;
        /**
         * Null until set; the list reference is stored and returned without copying, so changes
         * made to the list from getWordsAndOthers() show up in this bean.
         */
        private List<WordsAndOthersBean> wordsAndOthers;

        public String getAudioFileUrl() {
            return audioFileUrl;
        }

        public String getClassRoomId() {
            return classRoomId;
        }

        public String getEnTitle() {
            return enTitle;
        }

        public int getPreviewCourseId() {
            return previewCourseId;
        }

        public int getTranslationMapNum() {
            return translationMapNum;
        }

        public List<WordsAndOthersBean> getWordsAndOthers() {
            return wordsAndOthers;
        }

        public String getZhTitle() {
            return zhTitle;
        }

        public void setAudioFileUrl(String audioFileUrl) {
            this.audioFileUrl = audioFileUrl;
        }

        public void setClassRoomId(String classRoomId) {
            this.classRoomId = classRoomId;
        }

        public void setEnTitle(String enTitle) {
            this.enTitle = enTitle;
        }

        public void setPreviewCourseId(int previewCourseId) {
            this.previewCourseId = previewCourseId;
        }

        public void setTranslationMapNum(int translationMapNum) {
            this.translationMapNum = translationMapNum;
        }

        public void setWordsAndOthers(List<WordsAndOthersBean> wordsAndOthers) {
            this.wordsAndOthers = wordsAndOthers;
        }

        public void setZhTitle(String zhTitle) {
            this.zhTitle = zhTitle;
        }

        /**
         * One list entry; its audioFileUrl is separate from the enclosing PreviewBean's
         * audioFileUrl, and nothing links the two.
         */
        public static class WordsAndOthersBean {
            private String audioFileUrl;
            /**
             * Plain int with 0 as its default, so an unset click cannot be told apart from an
             * explicit 0.
             */
            private int click;
            private int courseMapId;
            private String enContent;
            private String imgFileUrl;
            private int type;
            private String zhContent;

            public String getAudioFileUrl() {
                return audioFileUrl;
            }

            public int getClick() {
                return click;
            }

            public int getCourseMapId() {
                return courseMapId;
            }

            public String getEnContent() {
                return enContent;
            }

            public String getImgFileUrl() {
                return imgFileUrl;
            }

            public int getType() {
                return type;
            }

            public String getZhContent() {
                return zhContent;
            }

            public void setAudioFileUrl(String audioFileUrl) {
                this.audioFileUrl = audioFileUrl;
            }

            public void setClick(int click) {
                this.click = click;
            }

            public void setCourseMapId(int courseMapId) {
                this.courseMapId = courseMapId;
            }

            public void setEnContent(String enContent) {
                this.enContent = enContent;
            }

            public void setImgFileUrl(String imgFileUrl) {
                this.imgFileUrl = imgFileUrl;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setZhContent(String zhContent) {
                this.zhContent = zhContent;
            }
        }
    }
}
