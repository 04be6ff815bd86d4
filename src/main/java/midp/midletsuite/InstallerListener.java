package midp.midletsuite;

/**
 * Interface with no methods; implementing it adds no obligations.
 */
public interface InstallerListener {
}
