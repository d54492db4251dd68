/*
 * Feeds a list of CoreEntity items from a ResourceFactory into UserRow views, recycling rows and
 * alternating their background colors. Rows normally carry their entity, which enables follow
 * toggling. Once a selected set is given, rows instead show checked, disabled or unchecked state
 * and carry no entity.
 */
package im.getsocial.sdk.core.UI.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.components.UserRow;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;

public class CoreEntityAdapter extends BaseAdapter {
  private Context context;
  private ResourceFactory<CoreEntity> users;
  private boolean enableToggleFollow = true;

  /**
   * Consulted only in getView. disabled matters only when selected is non-null.
   */
  private ResourceFactory<CoreEntity> selected;
  private ResourceFactory<CoreEntity> disabled;

  public CoreEntityAdapter(Context context, ResourceFactory<CoreEntity> users) {
    this.context = context;
    this.users = users;
  }

  @Override
  public int getCount() {
    return users.size();
  }

  /**
   * Returns false whatever the size, so the adapter is reported as non-empty even when users has
   * no items.
   */
  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public CoreEntity getItem(int i) {
    return users.get(i);
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int index, View convertView, ViewGroup parent) {
    CoreEntity user = getItem(index);

    // Recycled views are cast to UserRow, which holds as long as every row this adapter returns is
    // a UserRow.
    UserRow userRow = (UserRow) convertView;

    if (userRow == null) {
      userRow = new UserRow(context);
      userRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }
    // Even indices use the "odd" color key and odd indices the "even" key; for example, index 0
    // gets list-item.bg-color-odd.
    userRow.setBackgroundColor(0 == index % 2 ? GetSocial.getConfiguration().getColor("list-item.bg-color-odd") : GetSocial.getConfiguration().getColor("list-item.bg-color-even"));

    userRow.setTag(user.getDisplayName());

    userRow.setAvatar(user.getAvatar());

    // A user in both selected and disabled shows as checked, since selected is tested first.
    if (selected != null) {
      if (selected.has(user)) {
        userRow.setChecked();
      } else if (disabled != null && disabled.has(user)) {
        userRow.setDisabled();
      } else {
        userRow.setUnChecked();
      }
      userRow.setEntity(null);
    } else if (enableToggleFollow) {
      userRow.setEntity(user);
    } else {
      userRow.setEntity(null);
    }

    return userRow;
  }

  /**
   * These setters do not notify the list, so changes apply only to rows bound afterwards.
   */
  public void setEnableToggleFollow(boolean enableToggleFollow) {
    this.enableToggleFollow = enableToggleFollow;
  }

  public void setSelected(ResourceFactory<CoreEntity> selected) {
    this.selected = selected;
  }

  public void setDisabled(ResourceFactory<CoreEntity> disabled) {
    this.disabled = disabled;
  }
}
