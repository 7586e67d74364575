package com.zenralix.security.ui.privacy;

/**
 * One row of PermissionCategoryAdapter: itemType 0 is a group header that uses only title, and 1
 * is a permission row.
 */
final class ListItem
{

	public ListItem(int itemType)
	{
		super();
		this.itemType = itemType;
	}

	int itemType;
	CharSequence title;
	CharSequence summary;
	int state;
	int permissionId;
}
