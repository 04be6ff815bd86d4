package elrovio.xml;

import java.lang.reflect.Constructor;

/**
 * A child element bound to its own class, which is built through its NodePath constructor.
 */
public class XmlElementFactory extends XmlItemBase {

    private final Class elementClass;

    public XmlElementFactory(String name, Class elementClass, int minCount, int maxCount) {
        this(new QualifiedName(name), elementClass, minCount, maxCount);
    }

    public XmlElementFactory(QualifiedName name, Class elementClass, int minCount, int maxCount) {
        super(name, minCount, maxCount);
        this.elementClass = elementClass;
    }

    @Override
    Element createItem(NodePath p) {
        return (Element) construct(elementClass, new Class[] {NodePath.class}, new Object[] {p});
    }

    /**
     * Calls the given constructor of cls; a class that lacks it or fails in it is reported as
     * IllegalArgumentException.
     */
    static Object construct(Class cls, Class[] types, Object[] args) {
        try {
            Constructor c = cls.getDeclaredConstructor(types);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalArgumentException("Cannot create " + cls.getName() + ": " + cause);
        }
    }
}
