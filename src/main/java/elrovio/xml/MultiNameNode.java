/*
 * Groups wrapped attributes by qualified name, keeping one node set per distinct name in a map and
 * forwarding each lookup to the set stored under the requested name. Wrapping an attribute extends
 * that name's set, swaps in a replacement set if the existing one returns something else, or
 * starts a new single-item set for an unseen name.
 */
package elrovio.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An attribute wrapper node that can combine different-named XML
 * elements.
 */
final class MultiNameNode extends XmlNodeSet {

    /**
     * Raw map keyed by QualifiedName; values are cast to XmlNodeSet or NamedNode when read.
     */
    final Map childrenByName;

    /**
     * Seeds the map with the existing node under its own name, then adds the new attribute through
     * the normal wrapping path.
     */
    MultiNameNode(NamedNode n, XmlAttributeBase a) {
        this.childrenByName = new HashMap(3);
        
        this.childrenByName.put(n.getName(), n);
        
        wrapChild(a);
    }

    @Override
    final int countChildren(QualifiedName name) {
        XmlNodeSet item = (XmlNodeSet) childrenByName.get(name);
        if (item != null) {
            return item.countChildren(name);
        } else {
            return 0;
        }
    }

    @Override
    final XmlAttributeBase findChild(QualifiedName name) {
            XmlNodeSet item = (XmlNodeSet) childrenByName.get(name);
            if (item != null) {
                return item.findChild(name);
            } else {
                return null;
            }
        }

    @Override
    final List findChildren(QualifiedName name) {
        XmlNodeSet item = (XmlNodeSet) childrenByName.get(name);
        if (item != null) {
            return item.findChildren(name);
        } else {
            return EMPTY_CHILDREN;
        }
    }

    @Override
    final List getAllChildren() {
        // Concatenates every name's children in HashMap iteration order, not in wrapping order.
        ArrayList ret = new ArrayList(3);
        final Object[] a = childrenByName.values().toArray();
        final int len = a.length;

        for ( int i = 0; i < len; i++ ) {
            ret.addAll(((XmlNodeSet) a[i]).getAllChildren());
        }

        return ret;
    }

    @Override
    final XmlNodeSet wrapChild(XmlAttributeBase a) {
        final QualifiedName name = a.getXmlName();
            
        NamedNode item = (NamedNode) this.childrenByName.get(name);
        if (item != null) {
            XmlNodeSet r = item.wrapChild(a);

            // A set that grew in place returns itself; any other result must replace the old entry
            // under the same name.
            if (r.equals(item)) {
                // in place modification happened, nothing to update
            } else {
                this.childrenByName.put(item.getName(), r);
            }
        }
        else {
            this.childrenByName.put(name, new XmlSingleItemSet(a));
        }

        // we always stay
        return this;
    }
}
