package elrovio.xml;

import java.util.List;

/**
 * The node set of an element without children. Shared by all such elements, so it never changes:
 * wrapping a child returns a new single item set.
 */
final class XmlEmptyNodeSet extends XmlNodeSet {

    @Override
    final int countChildren(QualifiedName name) {
        return 0;
    }

    @Override
    final XmlAttributeBase findChild(QualifiedName name) {
        return null;
    }

    @Override
    final List findChildren(QualifiedName name) {
        return EMPTY_CHILDREN;
    }

    @Override
    final List getAllChildren() {
        return EMPTY_CHILDREN;
    }

    @Override
    final XmlNodeSet wrapChild(XmlAttributeBase a) {
        return new XmlSingleItemSet(a);
    }
}
