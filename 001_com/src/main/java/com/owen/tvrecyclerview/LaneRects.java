/*
 * Tracks one Rect per lane for a two-way layout manager: a lane's cross-axis edges come from its
 * index times laneSize, and its scroll-axis extent marks how far items in that lane reach.
 * findLanes picks the lane whose border lies furthest back for the pull direction and uses
 * findFreeLane to find a span start that fits there. computeRect then turns that Cursor into an
 * item rect. alignLane, attachToEdge, the offset methods and the collapse methods move lane edges,
 * and each of them clears the cached min-end and max-start. saveRects and restoreRects snapshot
 * and roll back all lanes.
 */
package com.owen.tvrecyclerview;

import android.graphics.Rect;

import com.owen.tvrecyclerview.TwoWayLayoutManager.Direction;
import com.owen.tvrecyclerview.TwoWayLayoutManager.Orientation;

public class LaneRects
{
    private final BaseLayoutManager layoutManager;

    private final Rect[] rects;
    private final Rect[] savedRects;

    private final float laneSize;

    private final boolean vertical;

    private final Rect tmpRect = new Rect();

    private final Cursor cursor = new Cursor();

    /**
     * Computed on demand; every method that moves a lane must call invalidateCache, or these
     * getters return stale values.
     */
    private Integer cachedMaxStart = null;
    private Integer cachedMinEnd   = null;

    /**
     * The passed array is kept without copying, so lane changes show up in the caller's rects;
     * savedRects gets fresh Rects of its own.
     */
    public LaneRects(BaseLayoutManager layoutManager, TwoWayLayoutManager.Orientation orientation,
            Rect[] rectsToManage, float laneSize)
    {
        this.layoutManager = layoutManager;
        this.vertical = orientation == TwoWayLayoutManager.Orientation.VERTICAL;
        this.rects = rectsToManage;
        this.laneSize = laneSize;
        this.savedRects = new Rect[rectsToManage.length];
        for (int i = 0; i < rects.length; ++i)
        {
            this.savedRects[i] = new Rect();
        }
    }

    /**
     * Builds count zero-length lanes side by side across the scroll axis, starting at the padding.
     * For example, vertical with width 1000, no padding and count 4 gives laneSize 250, and lane 2
     * runs from left 500 to right 750 with top equal to bottom.
     */
    public LaneRects(BaseLayoutManager layoutManager, int count)
    {
        this.layoutManager = layoutManager;
        this.vertical = layoutManager.isVertical();
        this.rects = new Rect[count];
        this.savedRects = new Rect[count];
        for (int i = 0; i < count; i++)
        {
            this.rects[i] = new Rect();
            this.savedRects[i] = new Rect();
        }
        this.laneSize = computeLaneSize(layoutManager, count);
        int padH = layoutManager.getPaddingLeft();
        int padV = layoutManager.getPaddingTop();
        for (int i = 0; i < count; i++)
        {
            int start = (int) (i * laneSize);
            int left = padH + (vertical ? start : 0),
                    top = padV + (vertical ? 0 : start),
                    right = vertical ? left + (int) laneSize : left,
                    bottom = vertical ? top : top + (int) laneSize;

            rects[i].set(left, top, right, bottom);
        }
    }

    public static float computeLaneSize(BaseLayoutManager layoutManager, int laneCount)
    {
        int padH, avl;
        if (layoutManager.isVertical())
        {
            avl = layoutManager.getWidth();
            padH = layoutManager.getPaddingLeft() + layoutManager.getPaddingRight();
        } else
        {
            avl = layoutManager.getHeight();
            padH = layoutManager.getPaddingTop() + layoutManager.getPaddingBottom();
        }

        // For example, width 1080 with padding 20 on each side and 4 lanes gives 260.0.
        return (float) (avl - padH) / (float) laneCount;
    }

    private int findFreeLane(int refIdx, int spanCount, Direction pullDir)
    {
        // Tries each span start whose span still covers refIdx and fits inside the array. With 4
        // lanes, refIdx 2 and spanCount 2: start is max(0, 1) = 1 and end is min(3, 3) = 3, so
        // starts 1 and 2 are tried.
        int start =          Math.max(0,           refIdx - spanCount + 1);


        int end = Math.min(start + spanCount, rects.length - spanCount + 1);

        for (int i = start; i < end; i++)
        {

            // The probe is spanCount lanes wide and 1 pixel deep, placed just past the pivot
            // border. Rect.intersects ignores shared edges, so a lane that only touches the probe
            // does not block it.
            cursor.set(i, refIdx);
            computeRect(tmpRect,
                    vertical ? (int) (spanCount * laneSize) : 1,
                    vertical ? 1 : (int) (spanCount * laneSize),
                    cursor,
                    pullDir
            );

                // 检测
            if (!overlapsAny(i, spanCount, tmpRect)) return i;

        }
        return -1;
    }

    private boolean overlapsAny(int start, int spanCount, Rect tmpRect)
    {

        // 返回是否重叠
        for (int i = start; i < start + spanCount; i++)
        {
            if (Rect.intersects(rects[i], tmpRect)) return true;
        }
        return false;
    }

    private void invalidateCache()
    {
        cachedMaxStart = cachedMinEnd = null;
    }

    private void offsetRect(int idx, int size)
    {
        rects[idx].offset(vertical ? 0 : size, vertical ? size : 0);
    }

    public void findLanes(Cursor cursor, int spanCount, Direction pullDir)
    {
        // Cursor stays at (-1, -1) when no lane has a free span. The comparison is strict, so ties
        // keep the earlier lane.
        cursor.reset();

        int extremeCoordinate = (pullDir == Direction.END) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        for (int i = 0; i < rects.length; i++)
        {
            Rect r = rects[i];

            // The border is the end edge for END and the start edge for START; END looks for the
            // smallest end, START for the largest start.
            int borderCoordinate = vertical ? (pullDir == Direction.END) ? r.bottom : r.top : (pullDir == Direction.END) ? r.right : r.left;

            if (pullDir == Direction.END ? borderCoordinate < extremeCoordinate : pullDir == Direction.START && borderCoordinate > extremeCoordinate)
            {
                int freeLane = findFreeLane(i, spanCount, pullDir);
                if (freeLane != -1)
                {
                    extremeCoordinate = borderCoordinate;
                    cursor.set(freeLane, i);
                }
            }
        }
    }

    /**
     * 计算rect的位置信息
     */
    public void computeRect(Rect tmpRect, int w, int h, Cursor cursor, Direction pullDir)
    {
        // A negative start, as from an unset cursor, is clamped to lane 0 before indexing.
        if (cursor.start < 0) cursor.start = 0;

        Rect sr = rects[cursor.start];

        // The cross-axis position comes from the span's first lane. Along the scroll axis the rect
        // starts at the pivot's end for END, or ends at the pivot's start for START.
        Rect pivot = rects[(pullDir == Direction.END) ? cursor.end : cursor.start];

        tmpRect.left = vertical ? sr.left : ((pullDir == Direction.END) ? pivot.right : pivot.left - w);
        tmpRect.top = vertical ? ((pullDir == Direction.END) ? pivot.bottom : pivot.top - h) : sr.top;
        tmpRect.right = tmpRect.left + w;
        tmpRect.bottom = tmpRect.top + h;
    }

    public int getCount()
    {
        return rects.length;
    }

    public int getMinEnd()
    {
        // Smallest end edge across all lanes, kept until the next mutation; with no lanes it stays
        // Integer.MAX_VALUE, and getMaxStart likewise stays Integer.MIN_VALUE.
        if (cachedMinEnd != null) return cachedMinEnd;

        cachedMinEnd = Integer.MAX_VALUE;
        for (int i = 0; i < rects.length; i++)
        {
            Rect r = rects[i];

            cachedMinEnd = Math.min(cachedMinEnd, vertical ? r.bottom : r.right);
        }

        return cachedMinEnd;
    }

    public int getMaxStart()
    {
        if (cachedMaxStart != null) return cachedMaxStart;

        cachedMaxStart = Integer.MIN_VALUE;
        for (int i = 0; i < rects.length; i++)
        {
            Rect r = rects[i];

            cachedMaxStart = Math.max(cachedMaxStart, vertical ? r.top : r.left);
        }

        return cachedMaxStart;
    }

    public void getRect(int laneIdx, Rect outer)
    {
        outer.set(rects[laneIdx]);
    }

    public float getLaneSize()
    {
        return laneSize;
    }

    public Orientation getOrientation()
    {
        return vertical ? Orientation.VERTICAL : Orientation.HORIZONTAL;
    }

    public void offsetAllLanes(int size)
    {
        for (int i = 0; i < rects.length; i++)
        {
            offsetLane(i, size);
        }

        invalidateCache();
    }

    public void offsetLane(int laneIdx, int size)
    {

        offsetRect(laneIdx, size);

        invalidateCache();
    }

    /**
     * 让lane的某个边和绑定的rect边框保持一致
     * laneIdx: 需要处理的lane
     * size: 大小
     * pullDir: 拉动方向
     * <p>
     * rect: 和lane绑定的rect
     */
    public void alignLane(Rect rect, int laneIdx, int size, Direction pullDir)
    {

        // Out-of-range indices are ignored. For vertical END, top becomes rect.bottom - size; for
        // START, bottom becomes rect.top + size.
        if (laneIdx < 0 || laneIdx >= rects.length) return;

        Rect r = rects[laneIdx];

        if (vertical) {
            if (pullDir == Direction.END)
                r.top = rect.bottom - size;
            else
                r.bottom = rect.top + size;
        } else {
            if (pullDir == Direction.END)
                r.left = rect.right - size;
            else
                r.right = rect.left + size;
        }
        invalidateCache();
    }

    /**
     * 把lane的边延伸到rect外侧（再加上size），返回lane原来的边与rect之间的距离
     */
    public int attachToEdge(Rect rect, int laneIdx, int size, Direction pullDir)
    {

        Rect r = rects[laneIdx];
        int finalSize;
        if (vertical)
        {
            if (pullDir == Direction.END) {
                // The gap is measured before the edge moves. For example, with lane bottom 100,
                // item top 120, item bottom 300 and size 8, this returns 20 and sets bottom to
                // 308.
                finalSize = rect.top - r.bottom;
                r.bottom = rect.bottom + size;
            } else {
                finalSize = rect.bottom - r.top;
                r.top = rect.top - size;
            }
        } else
        {
            if (pullDir == Direction.END) {
                finalSize = rect.left - r.right;
                r.right = rect.right + size;
            } else {
                finalSize = rect.right - r.left;
                r.left = rect.left - size;
            }
        }
        invalidateCache();
        return finalSize;
    }


    public void collapseToStart(int start)
    {
        for (int i = 0; i < rects.length; i++)
        {
            Rect r = rects[i];
            // Each lane keeps its cross-axis position, moves its scroll-axis start to start, and
            // is then cut to zero length.
            r.offsetTo(vertical ? r.left : start, vertical ? start : r.top);
            if (vertical) r.bottom = r.top;
            else r.right = r.left;
        }
        invalidateCache();
    }

    public void collapseToEdge(Direction pullDir)
    {
        // Shrinks every lane to zero length without moving it: START keeps the leading edge, END
        // keeps the trailing edge.
        for (int i = 0; i < rects.length; i++)
        {
            Rect r = rects[i];
            if (vertical)
            {
                if (pullDir == Direction.START) r.bottom = r.top;
                else r.top = r.bottom;
            } else
            {
                if (pullDir == Direction.START) r.right = r.left;
                else r.left = r.right;
            }
        }

        invalidateCache();
    }

    /**
     * Restores the rects and invalidates cachedMinEnd and cachedMaxStart.
     */
    public void restoreRects()
    {
        for (int i = 0; i < rects.length; i++)
        {
            rects[i].set(savedRects[i]);
        }

        invalidateCache();
    }

    /**
     * Copies the current lane values into savedRects, which is the state restoreRects goes back
     * to.
     */
    public void saveRects()
    {
        for (int i = 0; i < rects.length; i++)
        {
            savedRects[i].set(rects[i]);
        }
    }

    /**
     * start is the first lane of a span, and end is the lane whose border it was measured against.
     * reset marks it unset with -1 in both, but a new Cursor starts at 0, 0.
     */
    public static class Cursor
    {
        public int start, end;

        public Cursor()
        {
        }

        public boolean isUnset()
        {
            return start == -1 || end == -1;
        }

        public void set(int start, int end)
        {
            this.start = start;
            this.end = end;
        }

        public void reset()
        {
            set(-1, -1);
        }
    }
}
