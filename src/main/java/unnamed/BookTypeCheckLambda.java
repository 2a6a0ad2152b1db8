/*
 * Answers whether the owning library card is a "Book" whose book type id matches the id chosen by
 * mode. The result is boxed as a Boolean so the class fits Kotlin's no-argument Function0.
 */
package unnamed;

import app.library.model.LibraryCardViewModel;

public final class BookTypeCheckLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    // Selects which book type id this instance checks for.
    public final int mode;
    public final Object owner;

    public BookTypeCheckLambda(int mode, Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Mode 0 looks for type id 2. The type string is compared first, so any card that
                // is not a "Book" gives false whatever its id.
                return Boolean.valueOf(kotlin.jvm.internal.Intrinsics.areEqual(((LibraryCardViewModel) this.owner).getType(), "Book") && ((LibraryCardViewModel) this.owner).getBookTypeId() == 2);
            case 1:
                // Mode 1 applies the same test with type id 5.
                return Boolean.valueOf(kotlin.jvm.internal.Intrinsics.areEqual(((LibraryCardViewModel) this.owner).getType(), "Book") && ((LibraryCardViewModel) this.owner).getBookTypeId() == 5);
            default:
                // A mode other than 0 or 1 throws NullPointerException, because throw null does
                // that.
                throw null;
        }
    }
}
