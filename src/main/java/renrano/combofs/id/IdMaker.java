/*
 * Contract for producing numeric ids; the auto-configuration defaults it to SequenceIdImpl.
 */
package renrano.combofs.id;

public interface IdMaker {

    Long makeId();

}
