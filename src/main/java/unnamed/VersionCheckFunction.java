/*
 * RxJava function steps around version checks. Each takes a NamedCode carrying a code and a name
 * and writes through the config's preference repository. Mode 0 records whether this is a first
 * launch. Mode 1 stores the pair as the previous installed version when its code differs from 1.
 * Mode 2 stores the pair as the previous run version, then emits a fixed NamedCode. Each mode
 * returns a Single, and where writes happen it emits only after they complete.
 */
package unnamed;

import app.delegates.composite.VersionConfig;
import app.delegates.list.PreferenceRepository;
import app.delegates.list.SetBooleanValue;
import app.delegates.list.SetIntConstant;
import app.delegates.list.SetIntItem;
import app.delegates.list.SetStringField;
import app.delegates.list.SetStringPair;
import app.device.NamedCode;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleJust;

import java.util.Objects;

/**
 * Prev launch actions
 */
public final class VersionCheckFunction<T, R> implements Function {
    public final int mode;
    public final Object task;

    public VersionCheckFunction(int mode, Object task) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final Object apply(Object o) {
        int keyType = this.mode;
        switch (keyType) {
            default:
                throw null;

            case 2: {
                NamedCode checkPair = (NamedCode) o;
                PreferenceRepository collector = ((VersionConfig) this.task).getRepository();
                Objects.requireNonNull(collector);
                // andThen starts the name write only after the build write completes. An error in
                // either write ends the Completable, and then the Single, with that error instead
                // of the default value.
                Completable saved = collector.dispatchToAll("ver_prev_run_build", checkPair.getCode(), SetIntItem.INSTANCE)
                        .andThen(collector.dispatchToAll("ver_prev_run_name", checkPair.getName(), SetStringField.INSTANCE));
                // The info provider is only checked for null here; the emitted pair is fixed, with
                // code 1, and is not read from it.
                Objects.requireNonNull(((VersionConfig) this.task).getInfoProvider());
                return saved.toSingleDefault(new NamedCode("2.16.2", 1));
            }

            case 1: {
                NamedCode checkPair = (NamedCode) o;
                Objects.requireNonNull(((VersionConfig) this.task).getInfoProvider());
                Single result;
                // 1 is the build code of the running version
                if (1 == checkPair.getCode() ? false : true) {
                    PreferenceRepository collector = ((VersionConfig) this.task).getRepository();
                    Objects.requireNonNull(collector);
                    int code = checkPair.getCode();
                    // SetIntConstant is built with this code, unlike the shared SetIntItem
                    // instance used for the run build in mode 2.
                    result = collector.dispatchToAll("ver_prev_inst_build", code, new SetIntConstant(code))
                            .andThen(collector.dispatchToAll("ver_prev_inst_name", checkPair.getName(), SetStringPair.INSTANCE)).toSingleDefault(checkPair);
                } else {
                    result = new SingleJust<>(checkPair);
                }
                return result;
            }

            case 0: {
                NamedCode checkPair = (NamedCode) o;
                VersionConfig config = (VersionConfig) this.task;
                PreferenceRepository collector = config.getRepository();
                Objects.requireNonNull(config.getInfoProvider());

                //first start

                boolean isFirstStart = checkPair.getCode() == -1;
                Objects.requireNonNull(collector);
                // After the flag is written, the input pair is passed on unchanged, so the next
                // step gets the same NamedCode.
                return collector.dispatchToAll("first_launch", isFirstStart, SetBooleanValue.INSTANCE).toSingleDefault(checkPair);
            }
        }
    }
}
