/*
 * Captures the full generic type List<CaasperResponse.Cta> so an adapter for the parameterized
 * list can be requested.
 */
package app.core;

import java.util.List;

import org.qualaro.bank.tile.model.CaasperResponse;

public final class CtaListTypeToken extends TypeCapture<List<CaasperResponse.Cta>> {
}
