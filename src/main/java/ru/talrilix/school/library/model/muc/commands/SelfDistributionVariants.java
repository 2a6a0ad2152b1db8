/*
 * Carries the number of variants for a SELF_DISTRIBUTION_VARIANTS command. Jackson reads and
 * writes it through the custom serializer and deserializer named on the class, so the @JsonCreator
 * parameter does not set the JSON field name. The count is fixed once the object is built.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import ru.talrilix.school.library.api2.jabber.muc.jackson.SelfDistributionVariantsDeserializer;
import ru.talrilix.school.library.api2.jabber.muc.jackson.SelfDistributionVariantsSerializer;
import ru.talrilix.school.library.model.muc.MucCommandType;

@JsonDeserialize(using = SelfDistributionVariantsDeserializer.class)
@JsonSerialize(using = SelfDistributionVariantsSerializer.class)
public class SelfDistributionVariants extends MucCommand {
    /**
     * Stored exactly as given. Nothing here rejects zero or negative counts, so consumers must
     * check the range themselves.
     */
    private final int variantCount;

    @JsonCreator
    public SelfDistributionVariants(@JsonProperty("variantCount") int variantCount) {
        this.variantCount = variantCount;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.SELF_DISTRIBUTION_VARIANTS;
    }

    public int getVariantCount() {
        return variantCount;
    }

    @Override
    public String toString() {
        return "SelfDistributionVariants{variantCount=" + variantCount + '}';
    }
}
