package elrovio.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * A node to which the same named attribute has been wrapped several times.
 * Is replaced by a multi-name node as soon as a differently named attribute
 * is wrapped in there.
 */
final class UniformNameNode extends NamedNode {

    final List children;

    UniformNameNode(XmlSingleItemSet n, XmlAttributeBase a) {
        children = new ArrayList(3);
        children.add(n.owner);
        children.add(a);
    }

    @Override
    final QualifiedName getName() {
        return ((XmlAttributeBase) children.get(0)).getXmlName();
    }
    
    @Override
    final int countChildren(QualifiedName name) {
        if (this.getName().equals(name)) {
            return children.size();
        } else {
            return 0;
        }
    }

    @Override
    final XmlAttributeBase findChild(QualifiedName name) {
        if (this.getName().equals(name)) {
            // any item is good here, take first....
            return (XmlAttributeBase) children.get(0);
        } else {
            return null;
        }
    }

    @Override
    final List findChildren(QualifiedName name) {
        if (this.getName().equals(name)) {
            return children;
        } else {
            return EMPTY_CHILDREN;
        }
    }

    @Override
    final List getAllChildren() {
        return children;
    }

    @Override
    final XmlNodeSet wrapChild(XmlAttributeBase a) {
        if (this.getName().equals(a.getXmlName())) {
            children.add(a);
            return this;
        }

        return new MultiNameNode(this, a);
    }
}
