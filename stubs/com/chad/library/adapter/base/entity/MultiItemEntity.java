// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served for
// android.support): an entry that names its own row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
