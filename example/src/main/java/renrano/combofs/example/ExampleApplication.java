/*
 * Spring Boot starts the context, injects the ComboFs bean, and then calls run with the
 * command-line arguments. For each named file, run saves it with a name tag, reads it back by the
 * returned id and deletes it, printing each result.
 */
package renrano.combofs.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import renrano.combofs.api.ComboFs;
import renrano.combofs.model.ComboFile;
import renrano.combofs.model.FileMeta;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stores each file named on the command line, reads it back by id, then deletes it.
 */
@SpringBootApplication
public class ExampleApplication implements CommandLineRunner {

    @Autowired
    private ComboFs comboFs;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void run(String... args) throws Exception {
        for (String name : args) {
            Path file = Paths.get(name);
            // The whole file is read into memory, and only the last path element is kept as the
            // name, so "docs/a.txt" is tagged "a.txt".
            ComboFile saved = comboFs.save(Files.readAllBytes(file), FileMeta.build().add("name", file.getFileName().toString()));
            System.out.println("saved " + name + ": id=" + saved.getId() + " uri=" + saved.getUri());
            ComboFile read = comboFs.getComboFile(saved.getId());
            System.out.println("read back: " + read.getFileBytes().length + " bytes, meta=" + read.getMeta());
            System.out.println("deleted: " + comboFs.delete(saved.getId()));
        }
    }
}
