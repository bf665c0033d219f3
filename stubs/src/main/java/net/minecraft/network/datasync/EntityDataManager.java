package net.minecraft.network.datasync;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class EntityDataManager {
	public EntityDataManager(net.minecraft.entity.Entity entity) {
	}

	public static class DataEntry<T> {
		private final DataParameter<T> key;
		private T value;
		private boolean dirty;

		public DataEntry(DataParameter<T> keyIn, T valueIn) {
			this.key = keyIn;
			this.value = valueIn;
			this.dirty = true;
		}

		public DataParameter<T> func_187205_a() {
			return key;
		}

		public void func_187210_a(T valueIn) {
			this.value = valueIn;
		}

		public T func_187206_b() {
			return value;
		}

		public boolean func_187209_c() {
			return dirty;
		}

		public void func_187208_a(boolean dirtyIn) {
			this.dirty = dirtyIn;
		}
	}
}
