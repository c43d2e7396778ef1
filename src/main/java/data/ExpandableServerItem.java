/*
 * Acts as a named group header whose children are Server entries kept by the adapter library's
 * base class; every instance reports item type 0 and level 0, so all headers share one layout at
 * the top level.
 */
package data;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.vpn.vpn.VpnAppManager;
import com.easy.vpn.vpn.data.Server;

public class ExpandableServerItem extends AbstractExpandableItem<Server> implements MultiItemEntity{
    private String name;

    public ExpandableServerItem(){
        this.name = VpnAppManager.defaultMode;
    }

    public ExpandableServerItem(String name){
       this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
