/*
 * Contract for the user list page; it adds no members to BasePageView.
 */
package com.milera.community.module.userslikelist.userlist;

import com.milera.community.app.BasePageView;

public interface UserListView extends BasePageView
{
}
