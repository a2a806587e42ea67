// Stand-in for DataFixerUpper com.mojang.datafixers.types.Type: the data-fixer type a BlockEntityType may name (always null here).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
