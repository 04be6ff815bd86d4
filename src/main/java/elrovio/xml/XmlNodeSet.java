package elrovio.xml;

import java.util.Collections;
import java.util.List;

/**
 * The children of an element, kept by name. An element starts with the shared empty set; each
 * wrapChild returns the set that holds the old children plus the new one, which may be a new
 * object (empty, then single item, then uniform name, then multi name).
 */
abstract class XmlNodeSet {

    static final List EMPTY_CHILDREN = Collections.EMPTY_LIST;

    abstract int countChildren(QualifiedName name);

    abstract XmlAttributeBase findChild(QualifiedName name);

    abstract List findChildren(QualifiedName name);

    abstract List getAllChildren();

    abstract XmlNodeSet wrapChild(XmlAttributeBase a);
}
