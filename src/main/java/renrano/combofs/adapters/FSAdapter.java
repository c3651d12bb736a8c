/*
 * Stores byte content as files on local disk under a configured root directory and keeps a record
 * of each file through a DAO. Each save takes a new id from the shared sequence, writes the bytes
 * to root plus a path made from the id plus the id itself, then builds and persists a ComboFile
 * holding that path. Reads either load the record and use its stored path, or recompute the path
 * from the id. Delete removes the record first, then the file.
 */
package renrano.combofs.adapters;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import renrano.combofs.core.ComboFs;
import renrano.combofs.core.impl.ComboFsImpl;
import renrano.combofs.model.ComboFile;
import renrano.combofs.path.PathMaker;
import renrano.combofs.persist.ComboFileDao;
import renrano.combofs.util.IOUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class FSAdapter implements ComboFs {
	
	private static final Logger logger = LoggerFactory.getLogger(ComboFsImpl.class);
	
	/**
	 * The path is appended to this with plain string concatenation, so any separator between them
	 * must already be in the value.
	 */
	@Value("${combofs.root}")
	protected String root;
	
	@Autowired
	private PathMaker pathMaker;
	
	@Autowired
	private ComboFileDao comboFileDao;
	
	@Override
	public ComboFile getComboFile(Long id) throws IOException {
		ComboFile comboFile = comboFileDao.find(id);
		// Rebuilds the disk location from the stored path and id, then reads the whole file into
		// memory on the returned record.
		comboFile.setFileBytes(Files.asByteSource(new File(root + comboFile.getPath() + comboFile.getId())).read());
		return comboFile;
	}

	@Override
	public byte[] getBytes(Long id) throws IOException {
		// Takes the path from the path maker rather than from a stored record, so no DAO lookup
		// happens here.
		return Files.asByteSource(new File(root + pathMaker.getPathById(id) + id)).read();
	}
	@Override
	public ComboFile save(byte[] b) throws IOException {
		// With no name given, the id's decimal text becomes the file name, e.g. id 7 gives "7".
		Long id = sequence.nextId();
		return save(id, b, id.toString());
		
	}

	@Override
	public ComboFile save(byte[] b, String fileName) throws IOException {
		Long id = sequence.nextId();
		return save(id, b, fileName);
	}

	@Override
	public ComboFile save(byte[] b, String fileName, Map fileMeta) throws IOException {
		Long id = sequence.nextId();
		return save(id, b, fileName,fileMeta);
	}

	
	private ComboFile save(long id, byte[] b, String fileName) throws IOException {
		// The bytes are written before the record is saved, so if the write throws, no record is
		// stored.
		String path = writeFile(b, id);
		ComboFile comboFile = ComboFile.build(id,fileName, path);
		comboFileDao.save(comboFile);
		return comboFile;
	}
	private ComboFile save(long id, byte[] b, String fileName, Map fileMeta) throws IOException {
		String path = writeFile(b, id);
		ComboFile comboFile = ComboFile.build(id,fileName, path, fileMeta, null);
		comboFileDao.save(comboFile);
		return comboFile;
	}

	@Override
	public boolean delete(Long id) {
		String path = pathMaker.makePath(id.toString());
		String folder = root + path;
		// The return value reflects only the file deletion, not whether a record existed.
		comboFileDao.delete(id);
		return new File(folder + id.toString()).delete();
	}
	
	private String writeFile(byte[] b, Long id) throws IOException{
		String path = pathMaker.makePath(id.toString());
		String folder = root + path;
		IOUtil.ensureExists(folder);
		Files.write(b, new File(folder + id.toString()));
		// Only the relative path is returned and stored, so records stay valid if the root setting
		// changes.
		return path;
	}
	
	
}
