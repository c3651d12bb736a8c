/*
 * Implements the storage contract with fixed results and no storage: lookups and saves return
 * null, byte reads return an empty array, and delete returns false.
 */
package renrano.combofs.adapters;

import java.io.IOException;
import java.util.Map;

import renrano.combofs.core.ComboFs;
import renrano.combofs.model.ComboFile;

public class S3Adapter implements ComboFs {

	@Override
	public ComboFile getComboFile(Long id) {
		
		return null;
	}

	@Override
	public byte[] getBytes(Long id) throws IOException {
		return new byte[0];
	}

	@Override
	public ComboFile save(byte[] b) throws IOException {
		return null;
	}

	@Override
	public ComboFile save(byte[] b, String fileName) {
		return null;
	}

	@Override
	public boolean delete(Long id) {
		return false;
	}

	@Override
	public ComboFile save(byte[] b, String fileName, Map fileMeta) throws IOException {
		return null;
	}

}
