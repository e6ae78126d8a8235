/*
 * Presents a two-level group and child source as a single flat list, where each group takes one
 * row followed by one row per child. buildGroupData walks the source and records each group's flat
 * start and child count in mGroupMetadatas, with the row total in mTotalCount. getUnflattenedPos
 * binary-searches that table to map a flat position back to a group and child index. The
 * position-based adapter methods resolve through it, delegate to the source, then recycle the
 * pooled PositionMetadata. An observer registered on the source rebuilds the table and forwards
 * each change notice.
 */
package com.cyvotra.neighbor.adapter;

import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class EarlGroupConnector extends BaseAdapter {
    //装载gd的列表
    private ArrayList<GroupMetadata> mGroupMetadatas = new ArrayList<GroupMetadata>();
    //数据源
    private EarlGroupListAdapter mEarlGroupListAdapter;
    /**
     * Headers plus children across all groups, as of the last buildGroupData run; getCount returns
     * it.
     */
    private int mTotalCount;
    /**
     * A single instance, so the same observer can be unregistered when the source is replaced.
     */
    private final MyDataSetObserver myDataSetObserver = new MyDataSetObserver();

    // ///////////////////////////////////////////////////////////////////////////
    // Classes
    // ///////////////////////////////////////////////////////////////////////////
    /** 构建元素的属性。 */
    static class GroupMetadata implements Parcelable {
        int mChildCount;
        /**
         * Flat index of the group's header row; its children fill the next mChildCount rows.
         */
        int mGroupFlatPos;
        int mGroupPos;

        // Packageable, Constructor
        /**
         * to create meta with values.
         */
        public static GroupMetadata obtain(int groupPos, int groupFlatPos,
                                           int childCount) {
            GroupMetadata gm = new GroupMetadata();
            gm.mGroupPos = groupPos;
            gm.mGroupFlatPos = groupFlatPos;
            gm.mChildCount = childCount;
            return gm;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Log.i("writeToParcel", "" + dest);
            dest.writeInt(mGroupPos);
            dest.writeInt(mGroupFlatPos);
            dest.writeInt(mChildCount);
        }

        public static final Creator<GroupMetadata> CREATOR = new Creator<GroupMetadata>() {
            @Override
            public GroupMetadata createFromParcel(Parcel in) {
                // Reads the ints in the order writeToParcel wrote them, which is also obtain's
                // argument order; changing either side alone mixes up the fields.
                GroupMetadata gm = GroupMetadata.obtain(in.readInt(), in
                        .readInt(), in.readInt());
                return gm;
            }

            @Override
            public GroupMetadata[] newArray(int size) {
                return new GroupMetadata[size];
            }
        };

    }

    // ///////////////////////////////////////////////////////////////////////////
    // Package Privates
    // ///////////////////////////////////////////////////////////////////////////
    EarlGroupConnector(EarlGroupListAdapter adapter) {
        // Registers the observer and builds the table at once, so counts are ready after
        // construction; the adapter must not be null.
        setEarlGroupListAdapter(adapter);
    }

    @Override
    public int getCount() {
        return mTotalCount;
    }

    @Override
    public Object getItem(int flatListPos) {
        // Example: child counts 2 and 0 give the rows group0, child0, child1, group1, so position
        // 2 resolves to group 0, child 1.
        PositionMetadata posMetadata = getUnflattenedPos(flatListPos);

        Object retValue;
        if (posMetadata.type == PositionMetadata.TYPE_GROUP) {
            retValue = mEarlGroupListAdapter.getGroup(posMetadata.groupPos);
        } else if (posMetadata.type == PositionMetadata.TYPE_CHILD) {
            retValue = mEarlGroupListAdapter.getChild(posMetadata.groupPos,
                    posMetadata.childPos);
        } else {
            // Reached for the type 0 that getUnflattenedPos returns when no group covers the
            // position, such as a position at or past getCount.
            throw new RuntimeException(
                    "Flat list position is of unknown type");
        }

        // Recycled only after its fields are read; obtain may hand the object out again, so it
        // must not be used afterwards.
        posMetadata.recycle();

        return retValue;
    }

    @Override
    public long getItemId(int flatListPos) {
        PositionMetadata posMetadata = getUnflattenedPos(flatListPos);

        long retValue;
        long groupId = mEarlGroupListAdapter.getGroupId(posMetadata.groupPos);
        if (posMetadata.type == PositionMetadata.TYPE_GROUP) {
            // The child form sets the top bit and the group form does not, so group and child rows
            // never share an id.
            retValue = mEarlGroupListAdapter.getCombinedGroupId(groupId);
        } else if (posMetadata.type == PositionMetadata.TYPE_CHILD) {
            long childId = mEarlGroupListAdapter.getChildId(posMetadata.groupPos,
                    posMetadata.childPos);
            retValue = mEarlGroupListAdapter.getCombinedChildId(groupId,
                    childId);
        } else {
            throw new RuntimeException(
                    "Flat list position is of unknown type");
        }

        posMetadata.recycle();

        return retValue;
    }

    @Override
    public View getView(int flatListPos, View convertView, ViewGroup parent) {
        PositionMetadata posMetadata = getUnflattenedPos(flatListPos);

        View retValue;
        if (posMetadata.type == PositionMetadata.TYPE_GROUP) {
            retValue = mEarlGroupListAdapter.getGroupView(posMetadata.groupPos,
                    convertView, parent);
        } else if (posMetadata.type == PositionMetadata.TYPE_CHILD) {
            retValue = mEarlGroupListAdapter.getChildView(posMetadata.groupPos,
                    posMetadata.childPos, convertView, parent);
        } else {
            throw new RuntimeException(
                    "Flat list position is of unknown type");
        }

        posMetadata.recycle();

        return retValue;
    }

    @Override
    public int getViewTypeCount() {
        // Must match getItemViewType's values 0 and 1, so a recycled group view is never offered
        // to a child row or the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int flatListPos) {
        PositionMetadata pos = getUnflattenedPos(flatListPos);
        int retValue = (pos.type == PositionMetadata.TYPE_GROUP) ? 0 : 1;
        pos.recycle();

        return retValue;
    }

    @Override
    public boolean isEmpty() {
        return ((mEarlGroupListAdapter == null) || mEarlGroupListAdapter
                .isEmpty());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mEarlGroupListAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int flatListPos) {
        PositionMetadata pos = getUnflattenedPos(flatListPos);
        // Only child rows are enabled; group header rows are never selectable through this
        // adapter.
        boolean isChild = (pos.type == PositionMetadata.TYPE_CHILD);
        pos.recycle();

        return isChild;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Internal
    // ///////////////////////////////////////////////////////////////////////////
    /**
     * @param flatListPos
     *          扁平列表中的位置
     */
    PositionMetadata getUnflattenedPos(int flatListPos) {
        ArrayList<GroupMetadata> groupMetadatas = mGroupMetadatas;
        int leftGroupIndex = 0;
        // With no groups this is -1, so the loop is skipped and the not-found result is returned.
        int rightGroupIndex = groupMetadatas.size() - 1;
        int midGroupIndex = (leftGroupIndex + rightGroupIndex) / 2;
        GroupMetadata midGroupMetadata = null;
        boolean found = false;

        // Each group covers flat rows mGroupFlatPos through mGroupFlatPos + mChildCount inclusive.
        // Example: groups of 2 and 3 children start at 0 and 3; position 4 is past 0 + 2, so the
        // search moves right to group 1, which covers rows 3 to 6.
        while (leftGroupIndex <= rightGroupIndex) {
            midGroupMetadata = groupMetadatas.get(midGroupIndex);

            if (flatListPos > (midGroupMetadata.mGroupFlatPos + midGroupMetadata.mChildCount)) {
                // Need to move down
                leftGroupIndex = midGroupIndex + 1;
            } else if (flatListPos < midGroupMetadata.mGroupFlatPos) {
                // 向上
                rightGroupIndex = midGroupIndex - 1;
            } else if (flatListPos > (midGroupMetadata.mGroupFlatPos + midGroupMetadata.mChildCount)) {
                leftGroupIndex = midGroupIndex + 1;
            } else {
                found = true;
                break;
            }
            midGroupIndex = (leftGroupIndex + rightGroupIndex) / 2;
        }

        if (found) {
            // 所传入的位置对应的是group
            if (flatListPos == midGroupMetadata.mGroupFlatPos) {
                return PositionMetadata.obtain(flatListPos,
                        PositionMetadata.TYPE_GROUP, midGroupIndex, -1,
                        midGroupMetadata);
            } else { // 传入的是child
                // Children count from the row after the header, e.g. flat position 5 in a group
                // starting at 3 is child 1.
                return PositionMetadata.obtain(flatListPos,
                        PositionMetadata.TYPE_CHILD, midGroupIndex,
                        flatListPos - midGroupMetadata.mGroupFlatPos - 1,
                        midGroupMetadata);
            }
        } else {
            // Type 0 matches neither TYPE_GROUP (2) nor TYPE_CHILD (1), so callers that branch on
            // type treat it as unknown.
            return PositionMetadata.obtain(flatListPos, 0, -1, -1, null);
        }
    }

    /**
     * Moves the shared observer from the old source to the new one, so only the current source
     * triggers rebuilds, then rebuilds the table right away.
     */
    public void setEarlGroupListAdapter(
            EarlGroupListAdapter earlGroupListAdapter) {
        if (mEarlGroupListAdapter != null) {
            mEarlGroupListAdapter.unregisterDataSetObserver(myDataSetObserver);
        }

        mEarlGroupListAdapter = earlGroupListAdapter;
        earlGroupListAdapter.registerDataSetObserver(myDataSetObserver);
        buildGroupData();
    }

    /**
     * @return
     *          数据源
     */
    public EarlGroupListAdapter getAdapter() {
        return mEarlGroupListAdapter;
    }

    /**
     * Each group's flat start is the running total of earlier headers and children. Example: child
     * counts 2, 0, 3 give starts 0, 3, 4 and a total of 8. Does nothing while no source is set.
     */
    void buildGroupData() {
        if (mEarlGroupListAdapter != null) {
            // 重建前清除旧的分组数据
            mGroupMetadatas.clear();
            int groupCount = mEarlGroupListAdapter.getGroupCount();
            int numTotalItems = 0;
            for (int i = 0; i < groupCount; i++) {
                GroupMetadata metadata = new GroupMetadata();
                metadata.mGroupPos = i;
                metadata.mChildCount = mEarlGroupListAdapter.getChildrenCount(i);
                metadata.mGroupFlatPos = numTotalItems;
                numTotalItems += (metadata.mChildCount + 1);
                mGroupMetadatas.add(metadata);
            }
            mTotalCount = numTotalItems;
        }

    }

    /**
     * Rebuilds the table before notifying, so views that query positions during the refresh see
     * the new layout.
     */
    protected class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            buildGroupData();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            buildGroupData();
            notifyDataSetInvalidated();
        }
    }

    /**
     * Returns the live list, so a caller's edits change position lookups directly.
     */
    public ArrayList<GroupMetadata> getGroupMetadatas() {
        return mGroupMetadatas;
    }

    /**
     * Ignored when gm is null or no source is set; otherwise gm is used as-is and mTotalCount is
     * not recomputed.
     */
    public void setGroupMetadata(ArrayList<GroupMetadata> gm) {
        if ((gm != null) && (mEarlGroupListAdapter != null)) {
            this.mGroupMetadatas = gm;
        }
    }

    /**
     * Result of resolving a flat position, pooled so repeated lookups reuse up to five instances
     * instead of allocating.
     */
    public static class PositionMetadata {
        private static final int MAX_POOL_SIZE = 5;
        private static ArrayList<PositionMetadata> sPool = new ArrayList<PositionMetadata>(
                MAX_POOL_SIZE);

        /** Type that this position is */
        public static final int TYPE_GROUP = 2;
        public static final int TYPE_CHILD = 1;
        /** Position w.r.t. the group that this position is under */
        public int groupPos;
        /** Position w.r.t. the child within the group that this position is under */
        public int childPos;
        /** Meta data about the group, linked with the {@link #groupPos} */
        public GroupMetadata groupMetadata;
        /** {@link #TYPE_GROUP} or {@link #TYPE_CHILD} */
        public int type;
        /** The flat list position */
        public int flatPosition;

        private void resetState() {
            this.flatPosition = 0;
            this.groupMetadata = null;
            this.type = TYPE_CHILD;
        }

        private PositionMetadata() {
        }

        static PositionMetadata obtain(int flatListPos, int type, int groupPos,
                                       int childPos, GroupMetadata groupMetadata) {
            PositionMetadata pm = PositionMetadata.getRecycledOrCreate();
            pm.flatPosition = flatListPos;
            pm.type = type;
            pm.groupPos = groupPos;
            pm.childPos = childPos;
            pm.groupMetadata = groupMetadata;
            return pm;
        }

        private static PositionMetadata getRecycledOrCreate() {
            PositionMetadata pm;
            // The pool is static and shared by every connector, so both taking and returning
            // objects lock it.
            synchronized (sPool) {
                if (sPool.size() > 0) {
                    pm = sPool.remove(0);
                    pm.resetState();
                    return pm;
                }
            }
            return new PositionMetadata();
        }

        /**
         * Keeps this object only while the pool has room; beyond five it is left for garbage
         * collection.
         */
        public void recycle() {
            synchronized (sPool) {
                if (sPool.size() < MAX_POOL_SIZE) {
                    sPool.add(this);
                }
            }
        }

    }
}
