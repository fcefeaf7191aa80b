/*
 * Reorders a caller's list of Video objects in place by one property at a time: date, duration,
 * width, size, name or format. Each method passes a comparator to Collections.sort, which is
 * stable, so videos that compare equal keep their earlier relative order. The boolean flag picks
 * one of two mirrored orderings. Nothing is returned and no state is kept between calls.
 */
package com.ae.video.bplayer.util;

import com.ae.video.bplayer.model.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoSorter {

    /**
     * The comparator tests getTimeFromDate values with explicit greater and less checks instead of
     * subtracting them, so large time values cannot overflow or be truncated into a wrong sign.
     * Equal times return 0 and keep their list order.
     */
    public static void sortByDate(ArrayList<Video> videos, boolean ascending) {
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video video, Video video1) {
                if (ascending) {
                    if (video.getTimeFromDate() > video1.getTimeFromDate())
                        return -1;
                    else if (video.getTimeFromDate() < video1.getTimeFromDate())
                        return 1;
                    else
                        return 0;
                } else {
                    if (video.getTimeFromDate() > video1.getTimeFromDate())
                        return +1;
                    else if (video.getTimeFromDate() < video1.getTimeFromDate())
                        return -1;
                    else
                        return 0;
                }
            }
        });
    }

    /**
     * With ascending true, a longer getRealDuration sorts after a shorter one: for durations 30
     * and 10, compare(30, 10) returns +1, so the list becomes 10, 30. With false the signs swap
     * and it becomes 30, 10.
     */
    public static void sortByDuration(ArrayList<Video> videos, boolean ascending) {
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video video, Video video1) {
                if (ascending) {
                    if (video.getRealDuration() > video1.getRealDuration())
                        return +1;
                    else if (video.getRealDuration() < video1.getRealDuration())
                        return -1;
                    else
                        return 0;
                } else {
                    if (video.getRealDuration() > video1.getRealDuration())
                        return -1;
                    else if (video.getRealDuration() < video1.getRealDuration())
                        return +1;
                    else
                        return 0;
                }
            }
        });
    }

    /**
     * Widths follow the same pattern as durations: the flag only swaps the +1 and -1 results, and
     * ties return 0.
     */
    public static void sortByWidth(ArrayList<Video> videos, boolean ascending) {
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video video, Video video1) {
                if (ascending) {
                    if (video.getRealWidth() > video1.getRealWidth())
                        return +1;
                    else if (video.getRealWidth() < video1.getRealWidth())
                        return -1;
                    else
                        return 0;
                } else {
                    if (video.getRealWidth() > video1.getRealWidth())
                        return -1;
                    else if (video.getRealWidth() < video1.getRealWidth())
                        return +1;
                    else
                        return 0;
                }
            }
        });
    }

    /**
     * Sizes are compared by value, so two videos with the same getRealSize keep the order they had
     * before sorting.
     */
    public static void sortBySize(ArrayList<Video> videos, boolean ascending) {
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video video, Video video1) {
                if (ascending) {
                    if (video.getRealSize() > video1.getRealSize())
                        return +1;
                    else if (video.getRealSize() < video1.getRealSize())
                        return -1;
                    else
                        return 0;
                } else {
                    if (video.getRealSize() > video1.getRealSize())
                        return -1;
                    else if (video.getRealSize() < video1.getRealSize())
                        return +1;
                    else
                        return 0;
                }
            }
        });
    }

    /**
     * Names are compared ignoring case, so "alpha" and "Alpha" tie and keep their prior order.
     * Descending order comes from swapping the operands, not from negating the result. A null name
     * throws NullPointerException.
     */
    public static void sortByName(ArrayList<Video> videos, boolean ascending) {
        Collections.sort(videos, (v1, v2) -> {
            if (ascending)
                return v1.getName().compareToIgnoreCase(v2.getName());
            else
                return v2.getName().compareToIgnoreCase(v1.getName());
        });
    }

    /**
     * Formats are ordered case-insensitively, character by character. With ascending true, "avi"
     * comes before "MKV", which comes before "mp4". A null format throws NullPointerException.
     */
    public static void sortByFormat(ArrayList<Video> videos, boolean ascending) {
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video video, Video video1) {
                if (ascending) {
                    return video.getFormat().compareToIgnoreCase(video1.getFormat());
                } else {
                    return video1.getFormat().compareToIgnoreCase(video.getFormat());
                }
            }
        });
    }
}
