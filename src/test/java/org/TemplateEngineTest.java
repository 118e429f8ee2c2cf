package org;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TemplateEngineTest
{
	@Test
	void substitutesVariablesAndProperties()
	{
		Map<String, Object> context = new HashMap<String, Object>();
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("name", "Ada");
		context.put("user", user);
		context.put("greeting", "Hello ${user.name}");
		assertEquals("<p>Hello Ada!</p>", TemplateEngine.render("<p>${greeting}!${unset}</p>", context));
	}
}
