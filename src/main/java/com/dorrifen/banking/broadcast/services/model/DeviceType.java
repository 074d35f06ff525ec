package com.dorrifen.banking.broadcast.services.model;

/**
 * A device by manufacturer and model: the device a filter runs on, or one a message targets (a
 * target without a model stands for every model of its manufacturer).
 */
public final class DeviceType {

    private String manufacturer;
    private String model;

    DeviceType() {
    }

    private DeviceType(Builder builder) {
        this.manufacturer = builder.manufacturer;
        this.model = builder.model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    /** Whether this target covers the given device; names compare without regard to case. */
    boolean covers(DeviceType device) {
        return manufacturer != null && manufacturer.equalsIgnoreCase(device.manufacturer)
                && (model == null || model.equalsIgnoreCase(device.model));
    }

    public static final class Builder {
        private String manufacturer;
        private String model;

        public Builder manufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public DeviceType build() {
            return new DeviceType(this);
        }
    }
}
