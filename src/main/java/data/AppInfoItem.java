/*
 * Wraps an installed app's ApplicationInfo with its label and icon, both loaded once in the
 * constructor through the given PackageManager, plus a mutable selection flag. Sorting goes
 * through the locale-aware Collator on the label, so lists order by display name rather than
 * package name.
 */
package data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.text.Collator;

/**
 * Model for apps retrieved.
 */
public class AppInfoItem implements Comparable<AppInfoItem> {
    private final String label;
    private final Drawable icon;
    private final ApplicationInfo applicationInfo;
    private boolean selected;
    public AppInfoItem(PackageManager pm, ApplicationInfo info) {
        //设置当前应用信息
        this.applicationInfo = info;
        //获取当前应用标签
        CharSequence label = info.loadLabel(pm);
        //标签为空时使用包名代替应用程序名称
        this.label = label != null ? label.toString() : info.packageName;
        //加载应用图标
        this.icon = info.loadIcon(pm);
    }

    @Override
    public int compareTo(AppInfoItem other) {
        //比较器
        Collator collator = Collator.getInstance();
        // Compares the toString values, which are the labels, so two apps with the same label
        // compare as 0.
        return collator.compare(this.toString(), other.toString());
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
