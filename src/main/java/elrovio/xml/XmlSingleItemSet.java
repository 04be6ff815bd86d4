package elrovio.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * A node holding exactly one child. A second child of the same name turns it into a uniform name
 * node, one of another name into a multi name node.
 */
final class XmlSingleItemSet extends NamedNode {

    final XmlAttributeBase owner;

    XmlSingleItemSet(XmlAttributeBase owner) {
        this.owner = owner;
    }

    @Override
    final QualifiedName getName() {
        return owner.getXmlName();
    }

    @Override
    final int countChildren(QualifiedName name) {
        return getName().equals(name) ? 1 : 0;
    }

    @Override
    final XmlAttributeBase findChild(QualifiedName name) {
        return getName().equals(name) ? owner : null;
    }

    @Override
    final List findChildren(QualifiedName name) {
        return getName().equals(name) ? getAllChildren() : EMPTY_CHILDREN;
    }

    @Override
    final List getAllChildren() {
        List list = new ArrayList(1);
        list.add(owner);
        return list;
    }

    @Override
    final XmlNodeSet wrapChild(XmlAttributeBase a) {
        if (getName().equals(a.getXmlName())) {
            return new UniformNameNode(this, a);
        }
        return new MultiNameNode(this, a);
    }
}
