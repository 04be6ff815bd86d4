/*
 * Parses a small property manifest with an XmlParser that has one binding, from the
 * propertyManifest root to NewXmlPropertyManifestObject, and checks the bound objects. It covers
 * the encoding from the declaration, the add and remove lists, entity-decoded and trimmed values,
 * and the replace flags. A second test writes the parsed document back with toXml and parses the
 * output again. Further tests check which documents the parser rejects and the line it reports,
 * NodePath equality, base-64 content read through the config bindings, and that an element's own
 * completion failure becomes an XmlParseException.
 */
package elrovio.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * The XML library reading property manifests into their bound classes, the way ManifestParser
 * reads them.
 */
class XmlParserTest {

    /**
     * The cases come together here: a remove entry with an empty body, an entity in a value, a
     * capitalised "False", a value padded with spaces, and a comment element that nothing binds.
     */
    private static final String MANIFEST =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<propertyManifest>\n"
        + "  <remove><property name=\"device.old\" type=\"string\" replace=\"false\"></property></remove>\n"
        + "  <add>\n"
        + "    <property name=\"device.system.modules\" type=\"stringList\" replace=\"true\">a,b &amp; c</property>\n"
        + "    <property name=\"device.x\" type=\"boolean\" replace=\"False\"> true </property>\n"
        + "    <comment>not bound: skipped</comment>\n"
        + "  </add>\n"
        + "</propertyManifest>\n";

    private static XmlParser manifestParser() {
        return XmlParserFactory.createParser(new XmlBinding("propertyManifest", NewXmlPropertyManifestObject.class));
    }

    private static NewXmlPropertyObject next(Iterator it) {
        return (NewXmlPropertyObject) it.next();
    }

    @Test
    void manifestIsReadIntoItsBoundClasses() throws Exception {
        XmlDocument doc = manifestParser().parseDocument(
            new ByteArrayInputStream(MANIFEST.getBytes(StandardCharsets.UTF_8)), true);

        NewXmlPropertyManifestObject manifest = (NewXmlPropertyManifestObject) doc;
        assertEquals("UTF-8", manifest.getEncoding());
        // The unbound comment element is skipped, so only the two property elements count.
        assertEquals(2, manifest.getAddStruct().getPropertyCount());
        Iterator add = manifest.getAddStruct().getAddPropIter();
        NewXmlPropertyObject modules = next(add);
        assertEquals("device.system.modules", modules.getName());
        assertEquals("stringList", modules.getType());
        // The &amp; entity is decoded to a single &.
        assertEquals("a,b & c", modules.getProperty());
        assertTrue(modules.getReplace());
        NewXmlPropertyObject x = next(add);
        // The spaces around " true " are trimmed from the value.
        assertEquals("true", x.getProperty());
        // replace="False" with a capital F is read as false.
        assertFalse(x.getReplace());
        assertFalse(add.hasNext());
        Iterator remove = manifest.getRemoveStruct().getRemovePropIter();
        assertEquals("device.old", next(remove).getName());
    }

    @Test
    void writtenDocumentReadsBackTheSame() throws Exception {
        // The true argument validates the document; the last test passes false to parse without
        // validating.
        XmlDocument doc = manifestParser().parse(MANIFEST, true);
        StringWriter out = new StringWriter();
        // toXml must escape the & in "a,b & c" again, or the second parse would fail or read a
        // different value.
        doc.toXml(out);

        NewXmlPropertyManifestObject again = (NewXmlPropertyManifestObject) manifestParser().parse(out.toString(), true);
        Iterator add = again.getAddStruct().getAddPropIter();
        assertEquals("a,b & c", next(add).getProperty());
        assertEquals("device.x", next(add).getName());
    }

    @Test
    void badDocumentsAreRejected() {
        XmlParser parser = manifestParser();
        // a property without its required replace attribute
        XmlParseException missing = assertThrows(XmlParseException.class, () -> parser.parse(
            "<propertyManifest><add>\n<property name=\"device.y\" type=\"string\">v</property></add></propertyManifest>", true));
        // The line number is 2 because the property starts after the newline that follows <add>.
        assertEquals(2, missing.lineNumber);
        // an added property needs a value
        assertThrows(XmlParseException.class, () -> parser.parse(
            "<propertyManifest><add><property name=\"device.y\" type=\"string\" replace=\"true\"/></add></propertyManifest>", true));
        // a boolean that is neither true nor false
        assertThrows(XmlParseException.class, () -> parser.parse(
            "<propertyManifest><add><property name=\"device.y\" type=\"t\" replace=\"yes\">v</property></add></propertyManifest>", true));
        // a root no binding names, and a document cut short
        assertThrows(XmlParseException.class, () -> parser.parse("<device/>", true));
        // A document that ends with open elements is rejected, not read as far as it goes.
        assertThrows(XmlParseException.class, () -> parser.parse("<propertyManifest><add>", true));
    }

    @Test
    void aRootPathIsNotADeeperPathWithTheSameLeaf() {
        // Both paths end in property, but only one has add as parent; equality must compare
        // parents, and it is checked in both directions.
        NodePath root = new NodePath(null, new QualifiedName("property"));
        NodePath deeper = new NodePath(new NodePath(null, new QualifiedName("add")), new QualifiedName("property"));
        assertFalse(root.equals(deeper));
        assertFalse(deeper.equals(root));
    }

    @Test
    void paddedBase64HashOfTheLargestSizeIsRead() throws Exception {
        // 28 bytes, the most a VPN certificate hash holds, take 40 base-64 characters with "=="
        byte[] hash = new byte[28];
        String doc = "<device><vpnGroup><credentials><certHash1>"
            + java.util.Base64.getEncoder().encodeToString(hash) + "</certHash1></credentials></vpnGroup></device>";
        // This parser uses the registry's bindings, where the device root binds to
        // XmlConfigParmObject.
        cip.cfg.XmlConfigParmObject device = (cip.cfg.XmlConfigParmObject) new XmlParser(XmlObjectRegistry.BINDINGS).parse(doc, true);
        // The padded text must decode back to the full 28 bytes.
        assertEquals(28, device.getVpnGroupObject().getCredentials().getCertHash1().length);
    }

    @Test
    void anUncheckedFailureAtAnElementsEndIsAParseError() {
        // unvalidated, an InputItem without its InputFlags fails in its own completion check
        XmlParseException e = assertThrows(XmlParseException.class, () -> new XmlParser(cip.xsi.ServiceRegistry.entries)
            .parse("<ElroVioPhoneInput>\n<InputItem></InputItem></ElroVioPhoneInput>", false));
        // The reported line is 2 because the InputItem starts after the newline.
        assertEquals(2, e.lineNumber);
    }
}
