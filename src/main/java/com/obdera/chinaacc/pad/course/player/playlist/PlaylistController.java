/*
 * Tracks the current position in a playlist whose raw list mixes String chapter titles with
 * CourseVideo entries. It exposes the current video's fields and moves forward or back, stepping
 * over a single title. currentIndex indexes the full list, titles included, and currentItem is
 * refreshed from it after each move; currentItem is null when the index sits on a title or is out
 * of range. startPlayback picks a play path for the current item from the play mode, the display
 * mode and a path preference, and also sets the item's play progress. The constructor counts
 * titles and total entries before reading the first item.
 */
package com.obdera.chinaacc.pad.course.player.playlist;

import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaylistController {
    /**
     * The size of the whole list, titles included, set in the constructor.
     */
    public int totalCount = 0;
    public int titleCount = 0;
    private int currentIndex;
    private int savedIndex = -1;
    private int playMode;

    private CourseVideo currentItem;
    private List items;

    public PlaylistController(int index, ArrayList list) {
        super();
        this.currentIndex = index;
        this.items = list;
        // setItemsCountTitles assigns items and counts its String entries. replaceItems assigns
        // and sizes the list only when items is already non-null, so a null list leaves totalCount
        // at 0.
        titleCount = setItemsCountTitles(this.items);
        totalCount = replaceItems(this.items);
        // If index points at a title, currentItem starts as null and the string getters return "".
        currentItem = this.getItemAt(currentIndex);
    }

    public List getItems() {
        return this.items;
    }

    public String getCurrentTitle() {
        return currentItem != null ? StringUtil
                .nullToEmpty(currentItem.getVideoName()) : "";
    }

    /**
     * Returns the item's HD URL, which resolvePathByPreference tries first.
     */
    public String getCurrentFileName() {
        return currentItem != null ? currentItem.getVideoHdUrl() : "";
    }

    /**
     * Returns the item's video URL, used for selected playback and as the preference fallback.
     */
    public String getCurrentChapterName() {
        return currentItem != null ? currentItem.getVideoUrl() : "";
    }

    /**
     * Returns the item's audio URL, the path that resolvePathOnce chooses.
     */
    public String getCurrentVideoName() {
        return currentItem != null ? currentItem.getAudioUrl() : "";
    }

    /**
     * This getter and the two below read currentItem without a null check, so callers need a
     * current video.
     */
    public int getCurrentStartTime() {
        return currentItem.getPlayProgress();
    }

    public int getCurrentLength() {
        return currentItem.getLength();
    }

    public String getCurrentVideoId() {
        return currentItem.getVideoId();
    }

    /**
     * Returns null for negative indexes, for indexes at or past totalCount, and for title entries.
     */
    public CourseVideo getItemAt(int index) {
        if (index > -1 & (items != null)) {
            if (index < totalCount) {
                Object obj = items.get(index);
                if (!(obj instanceof String)) {
                    return (CourseVideo) obj;
                }
            }
        }
        return null;
    }

    public CourseVideo getCurrentItem() {
        return currentItem;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getCurrentPlayUrl() {
        return currentItem != null ? currentItem.getPath() : "";
    }

    public void setProgress(int second) {
        if (currentItem != null) {
            currentItem.setPlayProgress(second);
        }

    }

    public boolean moveToPrevious() {
        // Skips only one title; when index 1 is current and index 0 is a title, nothing moves and
        // false is returned.
        if (items != null && currentIndex > 0 && (currentIndex > 1 || !(items.get(0) instanceof String))) {
            currentIndex--;
            if (items.get(currentIndex) instanceof String) {
                currentIndex--;
            }
            currentItem = getItemAt(currentIndex);
            return true;
        }
        return false;
    }

    /**
     * Looks ahead without moving. With [T0, A, B, T1, C] and the current index at 2, index 3 is a
     * title, so C at index 4 is returned; from index 4 the bound check fails and null is returned.
     */
    public CourseVideo peekNext() {
        CourseVideo next = null;
        if (items != null & (currentIndex + 1 < totalCount)) {
            int nextIndex = currentIndex + 1;
            if (items.get(nextIndex) instanceof String) {
                nextIndex++;
            }
            next = getItemAt(nextIndex);
        }
        return next;
    }

    public boolean moveToNext() {
        // Stops at currentIndex == totalCount - 1, so the first increment stays within the list.
        if (items != null & currentIndex < totalCount - 1) {
            currentIndex++;
            if (items.get(currentIndex) instanceof String) {
                currentIndex++;
            }
            currentItem = getItemAt(currentIndex);
            return true;
        }
        return false;
    }

    /**
     * True only when currentIndex equals the final list index.
     */
    public boolean isLast() {
        return (currentIndex == totalCount - 1);
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    /**
     * Any in-range index is accepted, including a title's, in which case currentItem becomes null.
     */
    public boolean selectIndex(int selectIndex) {
        if (selectIndex > -1 && selectIndex < totalCount) {
            currentIndex = selectIndex;
            currentItem = getItemAt(currentIndex);
            return true;
        }
        return false;
    }

    /**
     * The local totalCount shadows the field; the constructor stores the return value in the
     * field.
     */
    public int replaceItems(List list) {
        int totalCount = 0;
        if (items != null) {
            items = list;
            totalCount = items.size();
        }
        return totalCount;
    }

    public int setItemsCountTitles(List list) {
        int countTitles = 0;
        if (list != null) {
            items = list;
            for (Object item : items) {
                if (item instanceof String) {
                    countTitles++;
                }
            }
        }
        return countTitles;
    }

    /**
     * 按播放模式为当前条目选择播放路径
     *
     * @param selectIndex
     * @param playMode
     */
    public void startPlayback(int selectIndex, int playMode) {
        // In mode 0, a selectIndex of -1 resolves the path by display mode. Any other value is
        // stored as the play progress before the video URL is used. Mode 1 uses the audio URL,
        // mode 3 the preference, and any other mode leaves the path null; selectIndex is also kept
        // as savedIndex.
        this.playMode = playMode;
        setSavedIndex(selectIndex);
        String url = null;
        if (this.playMode == 0) {
            if (selectIndex == -1) {
                if (AppConfig2.getInstance().getDisplayMode() == 0) {
                    url = resolvePathByPreference();
                } else {
                    url = resolvePathOnce();
                }
            } else { // 选择播放
                setProgress(selectIndex);
                url = getCurrentChapterName();
            }

        } else if (this.playMode == 1) {
            url = resolvePathOnce();
        } else if (this.playMode == 3) {
            url = resolvePathByPreference();
        }

        // Requires a current item, because currentItem is dereferenced here.
        currentItem.setPlayPath(url);
    }


    /**
     * 获取视频路径，并将进度设为 1
     *
     * @return url
     */
    private String resolvePathOnce() {
        String url = null;
        url = getCurrentVideoName();
        setProgress(1);
        return url;
    }

    /**
     * 根据配置选择路径，并将进度设为 0
     *
     * @return url
     */
    private String resolvePathByPreference() {
        String path;
        String url = null;
        path = AppConfig2.getInstance().getPathPreference();
        // A preference of "1" tries the HD URL first and falls back to the video URL when the HD
        // URL is empty.
        if ("1".equals(path)) {
            url = getCurrentFileName();
            if (StringUtil.isEmpty(url)) {
                url = getCurrentChapterName();
            }
        } else {
            url = getCurrentChapterName();
        }
        setProgress(0);
        return url;
    }

    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
    }
}
