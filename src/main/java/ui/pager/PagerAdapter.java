/*
 * Defines an abstract adapter that creates, destroys and saves paged views inside a container,
 * with defaults of full page width, position -1 for every item, and a primary-item hook forwarding
 * to a legacy overload.
 */
package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
  public PagerAdapter() {
    // The observable is created but not kept.
    new DataSetObservable();
  }

  public float getPageWidth(int pos) {
    return 1.f;
  }

  public abstract int getCount();

  public abstract void startUpdate(ViewGroup container);

  public abstract Object instantiateItem(ViewGroup container, int pos);

  public abstract void destroyItem(ViewGroup container, int pos, Object data);

  public abstract boolean isViewFromObject(View view, Object data);

  public abstract void finishUpdate(ViewGroup container);

  public abstract Parcelable saveState();

  public abstract void restoreState(Parcelable state, ClassLoader loader);

  public int getItemPosition(Object data) {
    // Gives -1 for every item whatever the data, so subclasses must override this to report real
    // positions.
    return -1;
  }

  public void setPrimaryItem(ViewGroup container, int pos, Object data) {
    // Passes the container on as a plain View, so subclasses that override only the legacy
    // overload still receive the call.
    this.setPrimaryItemLegacy(container, pos, data);
  }

  @Deprecated
  public void setPrimaryItemLegacy(View view, int pos, Object data) {
  }

  // Only takes the lock; the observer is not stored.
  void registerDataSetObserver(DataSetObserver observer) {
    synchronized (this) {
    }
  }
}
