/*
 * Declares the storage operations shared by the disk and S3 variants: loading a record or its
 * bytes by id, saving bytes with an optional name and metadata map, and deleting by id.
 */
package renrano.combofs.core;

import java.io.IOException;
import java.util.Map;

import renrano.combofs.model.ComboFile;
import renrano.combofs.sequence.Sequence;

public interface ComboFs {
	
	/**
	 * Interface fields are implicitly static, so every implementation draws ids from this one
	 * counter.
	 */
	public static final Sequence sequence = new Sequence(1L);
	
	public ComboFile getComboFile(Long id) throws IOException;
	
	public byte[] getBytes(Long id) throws IOException;
	
	
	public ComboFile save(byte[] b) throws IOException;
	
	
	public ComboFile save(byte[] b, String fileName) throws IOException;
	

	public boolean delete(Long id);
	
	public ComboFile save(byte[] b, String fileName, Map fileMeta) throws IOException;
}
